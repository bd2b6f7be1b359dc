package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class ReinputPasswordClick implements View.OnClickListener {
    final LoginHandler this$1;
    
    final Dialog val$dialogView;
    
    ReinputPasswordClick(LoginHandler flow5, Dialog dialog) {
        this$1 = flow5;
        val$dialogView = dialog;
    }
    
    /**
     * Makes the typed password readable.
     */
    public void onClick(View view) {
        val$dialogView.dismiss();
        EditText textpassword = (EditText) this$1.this$0.findViewById(R.id.editText2);
        // Resets the typeface so the field keeps the default font after the input type change.
        textpassword.setTypeface(Typeface.DEFAULT);
        textpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // A null transformation method stops the characters from being masked.
        textpassword.setTransformationMethod(null);
    }
}
