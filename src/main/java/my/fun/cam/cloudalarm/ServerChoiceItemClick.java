/*
 * Records the server picked in the list dialog as the activity's mywhichserver index and writes
 * that server's name into the owning click's text field.
 */
package my.fun.cam.cloudalarm;

import android.content.DialogInterface;

class ServerChoiceItemClick implements DialogInterface.OnClickListener {
    final ServerChoiceListClick click;
    
    ServerChoiceItemClick(ServerChoiceListClick click) {
        this.click = click;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        ValtaBexApplication.MyLog("i", "myu", "i" + which);
        this.click.handler.activity.mywhichserver = which;
        this.click.textView.setText(this.click.serverName[this.click.handler.activity.mywhichserver]);
    }
}
