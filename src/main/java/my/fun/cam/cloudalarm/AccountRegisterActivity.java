package my.fun.cam.cloudalarm;

import android.app.Activity;

/**
 * Account registration.
 */
public class AccountRegisterActivity extends Activity {
	/**
	 * A phone-number account is made of digits only.
	 */
	static boolean isValidPhoneNumber(String account) {
		return account.matches("[0-9]+");
	}
}
