/*
 * Handles the bind-later button by closing its dialog and posting message 1001 to the activity's
 * handler, with arg1 0, obj 0 and the current request sequence in arg2; BindTerminalTask posts the
 * same message after a bind attempt.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class BindLaterClick implements View.OnClickListener {
    final LoginHandler handler;
    
    final Dialog dialogView;
    
    BindLaterClick(LoginHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialogView = dialog;
    }
    
    public void onClick(View view) {
        dialogView.dismiss();
        Message msg = new Message();
        msg.arg2 = AccountLoginActivity.requestSeq;
        msg.what = 1001;
        msg.arg1 = 0;
        msg.obj = 0;
        handler.activity.handler.sendMessage(msg);
    }
}
