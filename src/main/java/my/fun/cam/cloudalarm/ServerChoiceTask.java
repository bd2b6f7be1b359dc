/*
 * Background step of the server-choice flow that fetches the server collection from the saved
 * name-server address and, on success, saves each server address in it through
 * SystemParameterUtil. It then hands control back to the UI thread, with ServerChoiceReady on
 * success or ServerChoiceFailed carrying the error code otherwise.
 */
package my.fun.cam.cloudalarm;

import com.ralnoria.provice_center.UserClientServerCollection;

class ServerChoiceTask implements Runnable
{
  final ServerChoiceOkClick click;

  ServerChoiceTask(ServerChoiceOkClick click)
  {
    this.click = click;
  }

  public void run()
  {
    UserClientServerCollection collection = new UserClientServerCollection();
    // A return of 0 means the collection was filled; any other value is an error code passed to
    // the failure step.
    int retTmp = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(this.click.handler.activity.getApplicationContext()), collection);
    if (retTmp == 0)
    {
      ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
      SystemParameterUtil.setPushServerIP(this.click.handler.activity.getApplicationContext(), collection.getmAlarmPushServer().getmMasterServerUrl());
      SystemParameterUtil.setPushServerIP2(this.click.handler.activity.getApplicationContext(), collection.getmAlarmPushServer().getmBackupServerUrl());

      SystemParameterUtil.setUpdateServerIP(this.click.handler.activity.getApplicationContext(), collection.getmSoftUpdateServer().getServerUrl());
      // The user-system server URL is saved both as the cloud server and as the first account
      // server, while the second account server comes from a separate entry.
      SystemParameterUtil.setCloudServerIP(this.click.handler.activity.getApplicationContext(), collection.getUserSysServer().getServerUrl());

      SystemParameterUtil.setAccountServerIP(this.click.handler.activity.getApplicationContext(), collection.getUserSysServer().getServerUrl());
      SystemParameterUtil.setAccountServerIP2(this.click.handler.activity.getApplicationContext(), collection.getmUserSysServer2().getServerUrl());

      // The first two TURN entries are read, so the array must hold at least two.
      SystemParameterUtil.setTurnServerIP(this.click.handler.activity.getApplicationContext(), collection.getmTurnServer()[0], collection.getmTurnServer()[1]);
      SystemParameterUtil.setP2PPlatformIP(this.click.handler.activity.getApplicationContext(), collection.getmP2PPlatformEntry());

      // The return keeps the failure step from also running after a success.
      this.click.handler.activity.runOnUiThread(new ServerChoiceReady(this));
      return;
    }

    this.click.handler.activity.runOnUiThread(new ServerChoiceFailed(this, retTmp));
  }
}
