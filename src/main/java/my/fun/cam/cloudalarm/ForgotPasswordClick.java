/*
 * Closes the dialog and starts the activity's forgotten-password handling by calling
 * OnClickForgetPassword with a null view.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ForgotPasswordClick implements View.OnClickListener {
    final LoginHandler handler;
    
    final Dialog dialogView;
    
    ForgotPasswordClick(LoginHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialogView = dialog;
    }
    
    public void onClick(View view) {
        dialogView.dismiss();
        handler.activity.OnClickForgetPassword(null);
    }
}
