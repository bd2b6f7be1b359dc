package my.fun.cam.cloudalarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Robolectric keeps one sandbox for all tests, so the app's statics and its SD-card folder (the
 * first test's) outlive a test: reset() clears what a test leaves behind.
 */
class TestUtil {
	static File sdFolder() {
		File dir = new File(SystemParameterUtil.SDPath + "/thinkure_");
		dir.mkdirs();
		return dir;
	}

	static void reset() {
		for (File f : sdFolder().listFiles())
			if (f.isFile())
				f.delete();
		ValtaBexApplication.mUserSysClient = null;
		ValtaBexApplication.mArpSysClient = null;
		ValtaBexApplication.mOperationSysClient = null;
		ValtaBexApplication.mCamCtrlClient = null;
		ValtaBexApplication.mArpAdminClient = null;
		ValtaBexApplication.currentAccount = "";
		ValtaBexApplication.currentPassword = "";
		ValtaBexApplication.serverVersionName = null;
		ValtaBexApplication.isShowDebug = 0;
		AccountLoginActivity.isProgress = false;
		AccountUpgradeActivity.myThis = null;
		v_login.getInstance().MySystemEntryMode = 0;
	}

	/** Runs the main looper until the condition holds (the app's work runs on threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
