package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class AccountLoginActivity$5$2 implements View.OnClickListener
{
  final AccountLoginActivity$5 this$1;
  final Dialog val$dialogView;

  AccountLoginActivity$5$2(AccountLoginActivity$5 flow5, Dialog dialog)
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
