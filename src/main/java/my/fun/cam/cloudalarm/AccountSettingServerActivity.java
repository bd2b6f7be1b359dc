package my.fun.cam.cloudalarm;

import android.app.Activity;

/**
 * Server settings, opened from the settings screen; its result 77777 closes that screen too.
 */
public class AccountSettingServerActivity extends Activity {
}
