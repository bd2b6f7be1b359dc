/*
 * Background fetch of the server collection from the saved name-server address, started from the
 * login handler instead of the server-choice dialog. On success each server address is saved
 * through SystemParameterUtil and ServerListReady runs on the UI thread, while any other result
 * runs ServerListFailed with the error code. It saves the same settings as ServerChoiceTask but
 * closes no dialog afterwards.
 */
package my.fun.cam.cloudalarm;

import com.ralnoria.provice_center.UserClientServerCollection;

class ServerListTask implements Runnable
{
  final LoginHandler handler;

  ServerListTask(LoginHandler handler)
  {
    this.handler = handler;
  }

  public void run()
  {
    UserClientServerCollection collection = new UserClientServerCollection();
    // 0 means the collection was filled; other values are error codes for the failure step.
    int retTmp = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(this.handler.activity.getApplicationContext()), collection);
    if (retTmp == 0)
    {
      ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
      SystemParameterUtil.setPushServerIP(this.handler.activity.getApplicationContext(), collection.getmAlarmPushServer().getmMasterServerUrl());
      SystemParameterUtil.setPushServerIP2(this.handler.activity.getApplicationContext(), collection.getmAlarmPushServer().getmBackupServerUrl());

      SystemParameterUtil.setUpdateServerIP(this.handler.activity.getApplicationContext(), collection.getmSoftUpdateServer().getServerUrl());
      SystemParameterUtil.setCloudServerIP(this.handler.activity.getApplicationContext(), collection.getUserSysServer().getServerUrl());

      SystemParameterUtil.setAccountServerIP(this.handler.activity.getApplicationContext(), collection.getUserSysServer().getServerUrl());
      SystemParameterUtil.setAccountServerIP2(this.handler.activity.getApplicationContext(), collection.getmUserSysServer2().getServerUrl());

      // Only the first two TURN entries are read, so the array must hold at least two.
      SystemParameterUtil.setTurnServerIP(this.handler.activity.getApplicationContext(), collection.getmTurnServer()[0], collection.getmTurnServer()[1]);
      SystemParameterUtil.setP2PPlatformIP(this.handler.activity.getApplicationContext(), collection.getmP2PPlatformEntry());

      // The Ready and Failed steps touch views, so they go through runOnUiThread; the return keeps
      // the failure step from running too.
      this.handler.activity.runOnUiThread(new ServerListReady(this));
      return;
    }

    this.handler.activity.runOnUiThread(new ServerListFailed(this, retTmp));
  }
}
