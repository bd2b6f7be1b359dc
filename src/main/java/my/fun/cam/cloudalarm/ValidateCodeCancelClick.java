package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ValidateCodeCancelClick implements View.OnClickListener {
    final LoginHandler handler;
    
    final Dialog dialogView;
    
    ValidateCodeCancelClick(LoginHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialogView = dialog;
    }

    /**
     * Closes the dialog only. No request is sent and no state changes.
     */
    public void onClick(View view) {
        dialogView.dismiss();
    }
}
