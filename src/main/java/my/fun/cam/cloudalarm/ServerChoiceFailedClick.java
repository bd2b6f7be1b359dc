/*
 * Button listener for the server-choice failure dialog; it only closes that dialog and starts no
 * retry or other action.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceFailedClick implements View.OnClickListener {
    final Dialog dialogView;
    
    ServerChoiceFailedClick(Dialog dialog) {
        this.dialogView = dialog;
    }
    
    public void onClick(View view) {
        this.dialogView.dismiss();
    }
}
