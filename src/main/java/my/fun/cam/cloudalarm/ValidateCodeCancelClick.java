/*
 * Cancel button listener that only dismisses the dialog it was built with and changes nothing
 * else.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ValidateCodeCancelClick implements View.OnClickListener {
    final Dialog dialogView;
    
    ValidateCodeCancelClick(Dialog dialog) {
        this.dialogView = dialog;
    }

    public void onClick(View view) {
        dialogView.dismiss();
    }
}
