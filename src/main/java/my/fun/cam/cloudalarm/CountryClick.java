/*
 * Applies a country picked from a list dialog: the clicked index selects a code from the
 * activity's listCountryCode, which is stored as selectedCountryCode and shown in the country
 * field as "+" plus its zip code, with that code's drawable on the left.
 */
package my.fun.cam.cloudalarm;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.AutoCompleteTextView;

class CountryClick implements DialogInterface.OnClickListener {
    final AccountLoginActivity activity;

    CountryClick(AccountLoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ValtaBexApplication.MyLog("i", "myu", "i" + which);
        AutoCompleteTextView textCountry = (AutoCompleteTextView)this.activity.findViewById(R.id.autoCompleteTextView1);
        this.activity.selectedCountryCode = this.activity.listCountryCode[which];
        textCountry.setText("+" + ValtaBexApplication.GetCountryZipCode(this.activity.selectedCountryCode));
        Drawable drawable = this.activity.getResources().getDrawable(ValtaBexApplication.GetCountryDrawable(this.activity.selectedCountryCode));
        // setCompoundDrawables draws nothing without explicit bounds, so the drawable is sized to
        // its minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textCountry.setCompoundDrawables(drawable, null, null, null);
    }
}
