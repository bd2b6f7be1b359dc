/*
 * Button listener for the server-list failure dialog; it only dismisses that dialog and starts
 * nothing else.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerListFailedClick implements View.OnClickListener {
    final Dialog dialogView;
    
    ServerListFailedClick(Dialog dialog) {
        this.dialogView = dialog;
    }
    
    public void onClick(View view) {
        dialogView.dismiss();
    }
}
