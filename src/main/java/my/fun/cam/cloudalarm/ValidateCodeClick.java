/*
 * Click handler for a dialog button. While the login request sequence still equals the
 * second-login sequence, it shows the request-code layout and starts a code request on the login
 * activity. In either case it then closes the dialog.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ValidateCodeClick implements View.OnClickListener
{
  final LoginHandler handler;
  final Dialog dialogView;

  ValidateCodeClick(LoginHandler handler, Dialog dialog)
  {
    this.handler = handler;
    this.dialogView = dialog;
  }

  public void onClick(View view)
  {
    // Both sequence values are logged before the comparison, so a mismatch can be seen in the log.
    ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 2" + AccountLoginActivity.requestSeq + " " + AccountLoginActivity.requestSeqLogin2);
    // Acts only while requestSeq still equals requestSeqLogin2. Otherwise the dialog just closes.
    if (AccountLoginActivity.requestSeq == AccountLoginActivity.requestSeqLogin2)
    {
      ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 3");
      this.handler.activity.findViewById(R.id.layoutRequestCode).setVisibility(View.VISIBLE);
      this.handler.activity.StartRequestCode();
    }
    this.dialogView.dismiss();
  }
}
