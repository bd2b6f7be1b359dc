/*
 * Runs on the UI thread after ServerChoiceTask could not fetch the server list. It clears the busy
 * flag, hides the waiting UI and shows a full-screen, non-cancelable dialog with the message for
 * the returned code. Its only button just closes this dialog, and the server-choice dialog is not
 * dismissed here.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

class ServerChoiceFailed implements Runnable
{
  final ServerChoiceTask task;
  final int retTmp;

  ServerChoiceFailed(ServerChoiceTask task, int retTmp)
  {
    this.task = task;
    this.retTmp = retTmp;
  }

  public void run()
  {
    AccountLoginActivity.isProgress = false;
    this.task.click.handler.activity.setUIToWait(false);
    final Dialog dialogView = new Dialog(this.task.click.handler.activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogView.setContentView(R.layout.account_dialog);
    // With cancel turned off, the back key does not close it, so its button is the only way out.
    dialogView.setCancelable(false);
    TextView textView = (TextView)dialogView.findViewById(R.id.textView2);
    Button buttonCancel = (Button)dialogView.findViewById(R.id.button1);
    buttonCancel.setOnClickListener(new ServerChoiceFailedClick(dialogView));
    textView.setText("" + ERROR_CODE.CodeMessage(this.retTmp));
    dialogView.show();
  }
}
