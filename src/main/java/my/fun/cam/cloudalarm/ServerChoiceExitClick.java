/*
 * Exit button of the server-choice dialog, which dismisses the dialog and then finishes the login
 * activity.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceExitClick implements View.OnClickListener
{
  final LoginHandler handler;
  final Dialog dialogView;

  ServerChoiceExitClick(LoginHandler handler, Dialog dialog)
  {
    this.handler = handler;
    this.dialogView = dialog;
  }

  public void onClick(View view)
  {
    // Dismissing first keeps the dialog from staying attached to an activity that is finishing.
    this.dialogView.dismiss();
    this.handler.activity.finish();
  }
}
