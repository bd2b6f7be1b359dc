package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerListFailedClick implements View.OnClickListener {
    final ServerListFailed this$3;
    final Dialog val$dialogView;
    
    ServerListFailedClick(ServerListFailed flow512, Dialog dialog) {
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
