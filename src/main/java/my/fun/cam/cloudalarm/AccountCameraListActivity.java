package my.fun.cam.cloudalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The camera list, opened after a login with the account, password and update extras. Its
 * Settings button opens the settings screen.
 */
public class AccountCameraListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_camera_list);
	}

	public void OnClickSetting(View view) {
		startActivityForResult(new Intent(this, AccountSettingActivity.class), 1);
	}
}
