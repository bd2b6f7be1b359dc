package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ValidateCodeCancelClick implements View.OnClickListener {
    final LoginHandler this$1;
    
    final Dialog val$dialogView;
    
    ValidateCodeCancelClick(LoginHandler flow5, Dialog dialog) {
        this$1 = flow5;
        val$dialogView = dialog;
    }

    /**
     * Closes the dialog only. No request is sent and no state changes.
     */
    public void onClick(View view) {
        val$dialogView.dismiss();
    }
}
