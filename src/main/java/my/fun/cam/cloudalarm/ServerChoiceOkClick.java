package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceOkClick implements View.OnClickListener
{
  final LoginHandler this$1;
  final Dialog val$dialogView;

  ServerChoiceOkClick(LoginHandler flow5, Dialog dialog)
  {
    this.this$1 = flow5;
    this.val$dialogView = dialog;
  }

  public void onClick(View view)
  {
    // mywhichserver 0 picks the first address. Any other value, not only 1, picks the second.
    if (this.this$1.this$0.mywhichserver == 0)
    {
      ValtaBexApplication.serverAddress = "user.region-a.example";
      // The index and address are stored before the thread starts, so the worker reads the new
      // name server.
      SystemParameterUtil.setServerIndex(this.this$1.this$0.getApplicationContext(), this.this$1.this$0.mywhichserver);
      SystemParameterUtil.SetNameServerAddress(this.this$1.this$0.getApplicationContext(), ValtaBexApplication.serverAddress);
    }
    else
    {
      ValtaBexApplication.serverAddress = "user.region-b.example";
      SystemParameterUtil.setServerIndex(this.this$1.this$0.getApplicationContext(), this.this$1.this$0.mywhichserver);
      SystemParameterUtil.SetNameServerAddress(this.this$1.this$0.getApplicationContext(), ValtaBexApplication.serverAddress);
    }
    // The busy flag and wait UI are set here, and both result runnables clear them again.
    AccountLoginActivity.isProgress = true;
    this.this$1.this$0.setUIToWait(true);
    Thread localThread = new Thread(new ServerChoiceTask(this));
    localThread.start();
  }
}
