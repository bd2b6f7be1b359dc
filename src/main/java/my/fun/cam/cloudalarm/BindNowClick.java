package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class BindNowClick implements View.OnClickListener {
    final LoginHandler this$1;
    
    final Dialog val$dialogView;
    
    BindNowClick(LoginHandler flow5, Dialog dialog) {
        this$1 = flow5;
        val$dialogView = dialog;
    }
    
    /**
     * The dialog is dismissed and the wait UI shown before the network call starts on its own
     * thread.
     */
    public void onClick(View view) {
        val$dialogView.dismiss();
        AccountLoginActivity.isProgress = true;
        this$1.this$0.setUIToWait(true);
        Thread t = new Thread(new BindTerminalTask(this));
        t.start();
    }
}
