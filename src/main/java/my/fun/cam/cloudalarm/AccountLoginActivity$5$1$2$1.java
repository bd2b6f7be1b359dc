package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class AccountLoginActivity$5$1$2$1 implements View.OnClickListener {
    final AccountLoginActivity$5$1$2 this$3;
    final Dialog val$dialogView;
    
    AccountLoginActivity$5$1$2$1(AccountLoginActivity$5$1$2 flow512, Dialog dialog) {
        this.this$3 = flow512;
        this.val$dialogView = dialog;
    }
    
    /**
     * Closes only the error dialog. The login screen stays as it was and nothing is retried.
     */
    public void onClick(View view) {
        val$dialogView.dismiss();
    }
}
