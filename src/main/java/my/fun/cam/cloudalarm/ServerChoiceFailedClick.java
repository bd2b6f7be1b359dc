package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.View;

class ServerChoiceFailedClick implements View.OnClickListener {
    final ServerChoiceFailed this$4;
    final Dialog val$dialogView;
    
    ServerChoiceFailedClick(ServerChoiceFailed flow5312, Dialog dialog) {
        this.this$4 = flow5312;
        this.val$dialogView = dialog;
    }
    
    /**
     * Closes only the error dialog. The server choice dialog underneath stays open for another
     * attempt.
     */
    public void onClick(View view) {
        this.val$dialogView.dismiss();
    }
}
