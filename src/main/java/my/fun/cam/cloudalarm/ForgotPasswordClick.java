package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ForgotPasswordClick implements View.OnClickListener {
    final LoginHandler this$1;
    
    final Dialog val$dialogView;
    
    ForgotPasswordClick(LoginHandler flow5, Dialog dialog) {
        this$1 = flow5;
        val$dialogView = dialog;
    }
    
    /**
     * Closes the dialog, then opens the forgot-password flow with a null view as the click source.
     */
    public void onClick(View view) {
        val$dialogView.dismiss();
        AccountLoginActivity activity = this$1.this$0;
        activity.OnClickForgetPassword(null);
    }
}
