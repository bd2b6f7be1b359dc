/*
 * Shows the failure of a server list fetch started by ServerListTask. It clears the busy flag,
 * hides the waiting UI and opens a full-screen dialog whose text is the message for the error
 * code, and ServerListFailedClick closes that dialog.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

class ServerListFailed implements Runnable {
    final ServerListTask task;
    final int retTmp;
    
    ServerListFailed(ServerListTask task, int retTmp) {
        this.task = task;
        this.retTmp = retTmp;
    }
    
    /**
     * UI-thread path for a failed server list fetch. retTmp is the nonzero code returned by
     * GetServerCollection.
     */
    public void run() {
        AccountLoginActivity.isProgress = false;
        this.task.handler.activity.setUIToWait(false);
        final Dialog dialogView = new Dialog(this.task.handler.activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog);
        // With cancel turned off, the back key leaves the dialog open, so the button is the only
        // way to close it.
        dialogView.setCancelable(false);
        TextView textView = (TextView) dialogView.findViewById(R.id.textView2);
        Button button = (Button) dialogView.findViewById(R.id.button1);
        button.setOnClickListener(new ServerListFailedClick(dialogView));
        // The empty-string prefix turns whatever CodeMessage returns into text for setText.
        textView.setText("" + ERROR_CODE.CodeMessage(retTmp));
        dialogView.show();
    }
}
