package my.fun.cam.cloudalarm;

import android.app.Activity;

/**
 * Password recovery for the account given in the extra "account".
 */
public class AccountFindPWDActivity extends Activity {
}
