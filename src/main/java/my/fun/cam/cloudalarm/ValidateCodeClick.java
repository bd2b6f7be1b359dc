package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

class ValidateCodeClick implements View.OnClickListener
{
  final LoginHandler this$1;
  final Dialog val$dialogView;

  ValidateCodeClick(LoginHandler flow5, Dialog dialog)
  {
    this.this$1 = flow5;
    this.val$dialogView = dialog;
  }

  public void onClick(View view)
  {
    ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 2" + AccountLoginActivity.requestSeq + " " + AccountLoginActivity.requestSeqLogin2);
    // Acts only while requestSeq still equals requestSeqLogin2. Otherwise the dialog just closes.
    if (AccountLoginActivity.requestSeq == AccountLoginActivity.requestSeqLogin2)
    {
      ValtaBexApplication.MyLog("e", "myu", "handleMessage msg.arg2 == requestSeqLogin2 3");
      ((LinearLayout)this.this$1.this$0.findViewById(R.id.layoutRequestCode)).setVisibility(0);
      this.this$1.this$0.StartRequestCode();
    }
    this.val$dialogView.dismiss();
  }
}
