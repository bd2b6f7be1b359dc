/*
 * Background step of the bind-now flow that asks the user-system client to bind this device's ID,
 * logs the result, then posts message 1001 to the activity's handler.
 */
package my.fun.cam.cloudalarm;

import android.os.Message;

class BindTerminalTask implements Runnable {
    final BindNowClick click;
    
    BindTerminalTask(BindNowClick click) {
        this.click = click;
    }
    
    public void run() {
        int retBind = ValtaBexApplication.mUserSysClient.Request_update_bind_terminal(ValtaBexApplication.getLocaldeviceId(this.click.handler.activity));
        ValtaBexApplication.MyLog("e", "myu", "Request_update_bind_terminal retBind " + retBind);

        // The message is the same whatever retBind is; only the request sequence in arg2 varies.
        Message msg = new Message();
        msg.arg2 = AccountLoginActivity.requestSeq;
        msg.what = 1001;
        msg.arg1 = 0;
        msg.obj = 0;
        this.click.handler.activity.handler.sendMessage(msg);
    }
}
