/*
 * Closes the dialog and switches the login screen's password field to show its characters in plain
 * form, so the user can see what they re-enter.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class ReinputPasswordClick implements View.OnClickListener {
    final LoginHandler handler;
    
    final Dialog dialogView;
    
    ReinputPasswordClick(LoginHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialogView = dialog;
    }
    
    public void onClick(View view) {
        dialogView.dismiss();
        EditText textpassword = (EditText) handler.activity.findViewById(R.id.editText2);
        // The default typeface, the visible-password input type and a null transformation method
        // together make the characters appear instead of dots.
        textpassword.setTypeface(Typeface.DEFAULT);
        textpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        textpassword.setTransformationMethod(null);
    }
}
