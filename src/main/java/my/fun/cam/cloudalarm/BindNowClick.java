/*
 * Handles the bind-now button by closing the dialog, setting the busy flag and showing the waiting
 * UI, then starting BindTerminalTask on a new thread so the network call stays off the UI thread.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class BindNowClick implements View.OnClickListener {
    final LoginHandler handler;
    
    final Dialog dialogView;
    
    BindNowClick(LoginHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialogView = dialog;
    }
    
    public void onClick(View view) {
        dialogView.dismiss();
        AccountLoginActivity.isProgress = true;
        handler.activity.setUIToWait(true);
        new Thread(new BindTerminalTask(this)).start();
    }
}
