package my.fun.cam.cloudalarm;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;

class CountryClick implements DialogInterface.OnClickListener {
    final AccountLoginActivity this$0;

    CountryClick(AccountLoginActivity accountloginactivity) {
        this.this$0 = accountloginactivity;
    }

    /**
     * Country picker callback: which indexes listCountryCode, so the list shown to the user must
     * be in the same order as that array.
     */
    public void onClick(DialogInterface dialog, int which) {
        ValtaBexApplication.MyLog("i", "myu", new StringBuilder("i").append(which).toString());
        AutoCompleteTextView autocompletetextview = (AutoCompleteTextView)this.this$0.findViewById(R.id.autoCompleteTextView1);
        this.this$0.selectedCountryCode = this.this$0.listCountryCode[which];
        // The field shows "+" followed by the chosen country's dialling code.
        autocompletetextview.setText((new StringBuilder("+")).append(ValtaBexApplication.GetCountryZipCode(this.this$0.selectedCountryCode)).toString());
        Drawable drawable = this.this$0.getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(this.this$0.selectedCountryCode));
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        autocompletetextview.setCompoundDrawables(drawable, null, null, null);
    }
}
