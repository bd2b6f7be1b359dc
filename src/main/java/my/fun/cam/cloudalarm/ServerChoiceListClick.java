/*
 * Opens a non-cancelable, untitled list dialog of the given server names; ServerChoiceItemClick
 * handles the pick and reads serverName and textView from this object.
 */
package my.fun.cam.cloudalarm;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ServerChoiceListClick implements View.OnClickListener {
    final LoginHandler handler;
    
    final EditText textView;
    
    /**
     * Indexed by the position the list dialog reports, so its order must match the order shown.
     */
    final String[] serverName;
    
    ServerChoiceListClick(LoginHandler handler, String[] serverName, EditText textView) {
        this.handler = handler;
        this.serverName = serverName;
        this.textView = textView;
    }

    public void onClick(View view) {
        new AlertDialog.Builder(handler.activity).setTitle("").setCancelable(false).setItems(serverName, new ServerChoiceItemClick(this)).show();
    }
}
