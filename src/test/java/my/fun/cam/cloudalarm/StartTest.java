/*
 * Starts the application and two of its screens under Robolectric. One test reruns the
 * application's onCreate with a push server and two P2P platform addresses stored. It then checks
 * the static state onCreate sets, the addresses it stores and the settings it hands to P2P_Client.
 * The others open the login screen with a stored account, and follow the camera list's settings
 * button to a settings screen with five rows.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.ralnoria.p2p.P2P_Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		// Application and screen statics outlive a test, so each test starts from them cleared.
		TestUtil.reset();
	}

	@Test
	@Config(qualifiers = "en-rIN")
	public void applicationStartsWhole() {
		// onCreate already ran for this test's application; run it again with settings in place
		Application app = RuntimeEnvironment.getApplication();
		SystemParameterUtil.setPushServerIP(app, "push.example:20003");
		SystemParameterUtil.setP2PPlatformIP(app, new String[] {"p2p1.example:20004", "p2p2.example:20004"});
		((ValtaBexApplication) app).onCreate();

		assertSame(app, ValtaBexApplication.mContext);
		assertNotNull(((ValtaBexApplication) app).getCameraDriver());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() != null);
		assertEquals(0, ValtaBexApplication.isGoogleAPI);
		// Each "host:port" entry is split: "p2p1.example:20004" gives the first platform URL
		// p2p1.example, the second entry gives P2PplatformUrl2, and the port 20004 goes to
		// P2PplatformPort.
		assertEquals("p2p1.example", P2P_Client.conf.P2PplatformUrl);
		assertEquals("p2p2.example", P2P_Client.conf.P2PplatformUrl2);
		assertEquals(20004, P2P_Client.conf.P2PplatformPort);
		// The stored push address comes back as the first message server, unchanged with its port.
		assertEquals("push.example:20003", SystemParameterUtil.getMessageServerIP1(app));
		assertEquals(2, SystemParameterUtil.getServerIndex(app));
		assertEquals("1.0.0", ValtaBexApplication.localVersionName);
	}

	@Test
	public void loginScreenOpens() {
		// The first-use flag and account are stored before the screen is built, which must show
		// the account in its field on opening.
		SystemParameterUtil.SetFirstUse(RuntimeEnvironment.getApplication(), 0);
		SystemParameterUtil.setAccount(RuntimeEnvironment.getApplication(), "alice");
		AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		assertEquals("alice", activity.editAccount.getText().toString());
		assertNotNull(activity.findViewById(R.id.editText2));
		assertEquals("+1", ((android.widget.TextView) activity.findViewById(R.id.autoCompleteTextView1)).getText().toString());
	}

	@Test
	public void cameraListOpensSettingsWithFiveRows() {
		AccountCameraListActivity list = Robolectric.buildActivity(AccountCameraListActivity.class).setup().get();
		list.findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(list).getNextStartedActivityForResult();
		// The camera list starts settings with request code 1; building the settings screen from
		// that same intent gives the five-row list that SettingsTest drives.
		assertEquals(1, settings.requestCode);
		AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class, settings.intent).setup().get();
		assertEquals(5, ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
