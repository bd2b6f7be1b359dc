package my.fun.cam.cloudalarm;

import android.os.Message;

class BindTerminalTask implements Runnable {
    final BindNowClick this$2;
    
    BindTerminalTask(BindNowClick flow56) {
        this.this$2 = flow56;
    }
    
    /**
     * Runs off the UI thread. retBind is only logged, and message 1001 is sent whatever its value.
     */
    public void run() {
        int retBind = ValtaBexApplication.mUserSysClient.Request_update_bind_terminal(ValtaBexApplication.getLocaldeviceId(this.this$2.this$1.this$0));
        ValtaBexApplication.MyLog("e", "myu", new StringBuilder("Request_update_bind_terminal retBind ").append(retBind).toString());

        Message msg = new Message();
        // requestSeq is read after the request returns, so it may differ from its value when the
        // thread started.
        msg.arg2 = AccountLoginActivity.requestSeq;
        msg.what = 1001;
        msg.arg1 = 0;
        msg.obj = 0;
        this.this$2.this$1.this$0.handler.sendMessage(msg);
    }
}
