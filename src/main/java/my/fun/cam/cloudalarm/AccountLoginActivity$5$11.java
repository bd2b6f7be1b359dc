package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class AccountLoginActivity$5$11 implements View.OnClickListener {
    final AccountLoginActivity$5 this$1;
    
    final Dialog val$dialogView;
    
    AccountLoginActivity$5$11(AccountLoginActivity$5 flow5, Dialog dialog) {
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
