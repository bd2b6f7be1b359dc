package my.fun.cam.cloudalarm;

import android.app.Activity;

/**
 * The camera list, opened after a login with the account, password and update extras.
 */
public class AccountCameraListActivity extends Activity {
}
