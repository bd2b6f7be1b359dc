/*
 * Confirms the server choice by storing the chosen index and name-server address, then starting
 * ServerChoiceTask on a new thread while the activity shows its waiting state.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceOkClick implements View.OnClickListener
{
  final LoginHandler handler;
  final Dialog dialogView;

  ServerChoiceOkClick(LoginHandler handler, Dialog dialog)
  {
    this.handler = handler;
    this.dialogView = dialog;
  }

  public void onClick(View view)
  {
    // Index 0 selects the first address, and any other index, not only 1, selects the second. Both
    // branches save the index and address through SystemParameterUtil, from which ServerChoiceTask
    // reads the address back, so this must happen before the thread starts.
    if (this.handler.activity.mywhichserver == 0)
    {
      ValtaBexApplication.serverAddress = "user.region-a.example";
      SystemParameterUtil.setServerIndex(this.handler.activity.getApplicationContext(), this.handler.activity.mywhichserver);
      SystemParameterUtil.SetNameServerAddress(this.handler.activity.getApplicationContext(), ValtaBexApplication.serverAddress);
    }
    else
    {
      ValtaBexApplication.serverAddress = "user.region-b.example";
      SystemParameterUtil.setServerIndex(this.handler.activity.getApplicationContext(), this.handler.activity.mywhichserver);
      SystemParameterUtil.SetNameServerAddress(this.handler.activity.getApplicationContext(), ValtaBexApplication.serverAddress);
    }
    AccountLoginActivity.isProgress = true;
    this.handler.activity.setUIToWait(true);
    new Thread(new ServerChoiceTask(this)).start();
  }
}
