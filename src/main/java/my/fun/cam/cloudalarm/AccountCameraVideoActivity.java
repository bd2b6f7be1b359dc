package my.fun.cam.cloudalarm;

import android.app.Activity;

/**
 * The live video screen. isHD tells whether the stream is HD; isHD_SD_First is 1 once the stream
 * player has decided it.
 */
public class AccountCameraVideoActivity extends Activity {
	public static int isHD_SD_First = 0;
	public static boolean isHD = false;
}
