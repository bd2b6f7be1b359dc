package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerListFailedClick implements View.OnClickListener {
    final ServerListFailed failed;
    final Dialog dialogView;
    
    ServerListFailedClick(ServerListFailed failed, Dialog dialog) {
        this.failed = failed;
        this.dialogView = dialog;
    }
    
    /**
     * Closes only the error dialog. The login screen stays as it was and nothing is retried.
     */
    public void onClick(View view) {
        dialogView.dismiss();
    }
}
