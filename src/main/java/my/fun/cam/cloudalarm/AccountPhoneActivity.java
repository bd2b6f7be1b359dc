package my.fun.cam.cloudalarm;

import android.app.Activity;

/**
 * Binds a phone number to the account given in the extra "account".
 */
public class AccountPhoneActivity extends Activity {
}
