package my.fun.cam.cloudalarm;

import android.content.DialogInterface;

class ServerChoiceItemClick implements DialogInterface.OnClickListener {
    final ServerChoiceListClick this$2;
    
    ServerChoiceItemClick(ServerChoiceListClick flow54) {
        this.this$2 = flow54;
    }
    
    /**
     * which is the tapped row. It is stored in mywhichserver, then used to show the matching entry
     * of serverName.
     */
    public void onClick(DialogInterface dialog, int which) {
        ValtaBexApplication.MyLog("i", "myu", new StringBuilder("i").append(which).toString());
        this.this$2.this$1.this$0.mywhichserver = which;
        this.this$2.val$textView.setText(this.this$2.val$serverName[this.this$2.this$1.this$0.mywhichserver]);
    }
}
