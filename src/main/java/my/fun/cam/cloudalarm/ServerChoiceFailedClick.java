package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceFailedClick implements View.OnClickListener {
    final ServerChoiceFailed failed;
    final Dialog dialogView;
    
    ServerChoiceFailedClick(ServerChoiceFailed failed, Dialog dialog) {
        this.failed = failed;
        this.dialogView = dialog;
    }
    
    /**
     * Closes only the error dialog. The server choice dialog underneath stays open for another
     * attempt.
     */
    public void onClick(View view) {
        this.dialogView.dismiss();
    }
}
