package my.fun.cam.cloudalarm;

import android.app.Activity;
import android.os.Bundle;

/**
 * The upgrade screen. myThis is the open screen, or null, so that a login can close it.
 */
public class AccountUpgradeActivity extends Activity {
	static AccountUpgradeActivity myThis = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myThis = this;
	}

	@Override
	protected void onDestroy() {
		myThis = null;
		super.onDestroy();
	}
}
