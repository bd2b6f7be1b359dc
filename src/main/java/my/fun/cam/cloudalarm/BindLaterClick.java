package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

class BindLaterClick implements View.OnClickListener {
    final LoginHandler this$1;
    
    final Dialog val$dialogView;
    
    BindLaterClick(LoginHandler flow5, Dialog dialog) {
        this$1 = flow5;
        val$dialogView = dialog;
    }
    
    /**
     * Sends the same message 1001, tagged with the current requestSeq, that the bind thread sends,
     * but without making the bind request.
     */
    public void onClick(View view) {
        val$dialogView.dismiss();
        Message msg = new Message();
        msg.arg2 = AccountLoginActivity.requestSeq;
        msg.what = 1001;
        msg.arg1 = 0;
        msg.obj = 0;
        this$1.this$0.handler.sendMessage(msg);
    }
}
