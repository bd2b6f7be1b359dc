package my.fun.cam.cloudalarm;

import com.ralnoria.provice_center.UserClientServerCollection;

class ServerListTask implements Runnable
{
  final LoginHandler this$1;

  ServerListTask(LoginHandler flow5)
  {
    this.this$1 = flow5;
  }

  /**
   * Worker thread that fetches the server list from the stored name server. On success it stores
   * every address before the UI is told.
   */
  public void run()
  {
    UserClientServerCollection collection = new UserClientServerCollection();
    int retTmp = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(this.this$1.this$0.getApplicationContext()), collection);
    // Zero means success. Any other value goes to the error dialog unchanged.
    if (retTmp == 0)
    {
      ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
      SystemParameterUtil.setPushServerIP(this.this$1.this$0.getApplicationContext(), collection.getmAlarmPushServer().getmMasterServerUrl());
      SystemParameterUtil.setPushServerIP2(this.this$1.this$0.getApplicationContext(), collection.getmAlarmPushServer().getmBackupServerUrl());

      SystemParameterUtil.setUpdateServerIP(this.this$1.this$0.getApplicationContext(), collection.getmSoftUpdateServer().getServerUrl());
      SystemParameterUtil.setCloudServerIP(this.this$1.this$0.getApplicationContext(), collection.getUserSysServer().getServerUrl());

      SystemParameterUtil.setAccountServerIP(this.this$1.this$0.getApplicationContext(), collection.getUserSysServer().getServerUrl());
      SystemParameterUtil.setAccountServerIP2(this.this$1.this$0.getApplicationContext(), collection.getmUserSysServer2().getServerUrl());

      // Expects at least two TURN entries, since both index 0 and index 1 are read.
      SystemParameterUtil.setTurnServerIP(this.this$1.this$0.getApplicationContext(), collection.getmTurnServer()[0], collection.getmTurnServer()[1]);
      SystemParameterUtil.setP2PPlatformIP(this.this$1.this$0.getApplicationContext(), collection.getmP2PPlatformEntry());

      // UI work must run on the main thread, so each outcome is posted with runOnUiThread.
      this.this$1.this$0.runOnUiThread(new ServerListReady(this));
      return;
    }

    this.this$1.this$0.runOnUiThread(new ServerListFailed(this, retTmp));
  }
}
