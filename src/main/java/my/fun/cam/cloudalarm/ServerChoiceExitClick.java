package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceExitClick implements View.OnClickListener
{
  final LoginHandler this$1;
  final Dialog val$dialogView;

  ServerChoiceExitClick(LoginHandler flow5, Dialog dialog)
  {
    this.this$1 = flow5;
    this.val$dialogView = dialog;
  }

  /**
   * Dismisses first so the dialog is not left attached to the finishing activity.
   */
  public void onClick(View view)
  {
    this.val$dialogView.dismiss();
    this.this$1.this$0.finish();
  }
}
