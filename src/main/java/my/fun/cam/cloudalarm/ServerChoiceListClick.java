package my.fun.cam.cloudalarm;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class ServerChoiceListClick implements View.OnClickListener {
    final LoginHandler this$1;
    
    final EditText val$textView;
    
    final String[] val$serverName;
    
    ServerChoiceListClick(LoginHandler flow5, String[] ss, EditText edittext) {
        this$1 = flow5;
        val$serverName = ss;
        val$textView = edittext;
    }

    public void onClick(View view) {
        // The dialog is not cancelable, so it closes only through a row tap and a server is always
        // chosen.
        new AlertDialog.Builder(this$1.this$0).setTitle("").setCancelable(false).setItems(val$serverName, new ServerChoiceItemClick(this)).show();
    }
}
