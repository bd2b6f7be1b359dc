/*
 * Drives AccountLoginActivity under Robolectric against a CloudServer on local port 8080 that
 * holds test accounts and a set of server addresses. Tests cover the address fetch at start, the
 * first-use server choice, login outcomes (camera list, phone binding, wrong password, unknown
 * user, validation code), stale replies, the country picker, server selection with its update
 * check, and auto-login. Requests set the static AccountLoginActivity.isProgress while running, so
 * actions are followed by TestUtil.waitFor on it before dialogs or started intents are checked.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Has the form getLocaldeviceId gives for a MAC with no IMEI. Accounts bound to it log in
	 * without a binding prompt.
	 */
	static final String TERMINAL = "thinkure_02a00a00a00a00a00";
	private final Application app = RuntimeEnvironment.getApplication();
	private CloudServer cloud;
	private AccountLoginActivity activity;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		// A new server each test, stopped in tearDown. A test that stops it early gets a new one
		// by calling setUp again.
		cloud = new CloudServer(8080);
		// Arguments as used here are account, password, phone (empty for none) and bound terminal
		// (null for none).
		cloud.addAccount("alice", "secret", "", TERMINAL);
		// Order as read back in laterStartStoresEveryAddress: push, second push, update, cloud,
		// two account addresses, two TURN servers, P2P platform.
		cloud.setAddresses("localhost:20003", "localhost:20004", "localhost", "localhost", "localhost",
				"turn1.example", "turn2.example", "localhost:20005");
		// First use 0 skips the server-choice dialog at start, and the alarm service stays off
		// unless a test turns it on.
		SystemParameterUtil.SetFirstUse(app, 0);
		SystemParameterUtil.SetStartAlarmCenterService(app, false);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	private void open() throws Exception {
		// setup() runs create, start and resume, whose background request sets isProgress, so the
		// wait lets it finish.
		activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
	}

	private void login(String account, String password) throws Exception {
		activity.editAccount.setText(account);
		activity.editPassword.setText(password);
		activity.OnClickLogin(null);
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
	}

	private Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String dialogText() {
		// The app's message dialogs put their text in textView2, with button1 and button2 as the
		// two choices.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString();
	}

	private static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void laterStartStoresEveryAddress() throws Exception {
		// Opening the screen alone fetches and stores every address, and the single P2P address
		// fills both slots.
		open();
		assertEquals("localhost:20003", SystemParameterUtil.getPushServerIP(app));
		assertEquals("localhost:20004", SystemParameterUtil.getPushServerIP2(app));
		assertEquals("localhost", SystemParameterUtil.getUpdateServerIP(app));
		assertEquals("localhost", SystemParameterUtil.getCloudServerIP(app));
		assertEquals("localhost", SystemParameterUtil.getAccountServerAddress(app));
		assertEquals("localhost", SystemParameterUtil.getAccountServerAddress2(app));
		assertEquals("turn2.example", SystemParameterUtil.getTurnServerIP(app)[1]);
		assertArrayEquals(new String[] {"localhost:20005", "localhost:20005"}, SystemParameterUtil.getP2PPlatformIP(app));
	}

	@Test
	public void failedServerListShowsTheError() throws Exception {
		// With the server down at start, the network error shows and nothing is stored.
		cloud.stop();
		open();
		assertEquals(ERROR_CODE.CodeMessage(ERROR_CODE.NetworkError), dialogText());
		assertEquals("", SystemParameterUtil.getPushServerIP(app));
	}

	@Test
	public void firstUseChoosesAServer() throws Exception {
		SystemParameterUtil.SetFirstUse(app, 1);
		activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		// button3 opens the server list, and item 0 copies serverName1[0] into the dialog's text
		// field.
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(activity.serverName1[0], ((EditText) choice.findViewById(R.id.editText1)).getText().toString());

		cloud.stop(); // a failed fetch shows the error and keeps the choice open
		choice.findViewById(R.id.button2).performClick();
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
		assertEquals(ERROR_CODE.CodeMessage(ERROR_CODE.NetworkError), dialogText());
		assertTrue(choice.isShowing());

		// setUp starts a new server on the same port and resets stored settings, so this confirm
		// succeeds, closes the choice and stores index 0 and the addresses.
		setUp();
		choice.findViewById(R.id.button2).performClick();
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
		assertFalse(choice.isShowing());
		assertEquals(0, SystemParameterUtil.getServerIndex(app));
		assertEquals(0, SystemParameterUtil.isFirstUse(app));
		assertEquals("localhost:20003", SystemParameterUtil.getPushServerIP(app));

		SystemParameterUtil.SetFirstUse(app, 1);
		activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		click(R.id.button1); // cancel quits
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginOpensCameraListAndLogsInTheOthers() throws Exception {
		// bob and group 7 are stored first so the login's replacement of the account and reset of
		// the group to -1 can be seen.
		SystemParameterUtil.setAccount(app, "bob");
		SystemParameterUtil.setCameraGroupID(app, 7);
		SystemParameterUtil.SetStartAlarmCenterService(app, true);
		cloud.setNewestVersion("9.9.9", "42", "http://localhost/app.apk", "fixes");
		open(); // the start's update check opens the upgrade screen, which the login closes
		// Rows added after the start: cam_group shows the login clearing it, and ad shows the ad
		// tables kept.
		activity.db.execSQL("INSERT INTO cam_group (id) VALUES ('g1')");
		activity.db.execSQL("INSERT INTO ad (id) VALUES ('a1')");
		Intent upgrade = nextStarted();
		assertEquals(AccountUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		AccountUpgradeActivity open = Robolectric.buildActivity(AccountUpgradeActivity.class, upgrade).setup().get();
		login("alice", "secret");

		Intent list = nextStarted();
		assertEquals(AccountCameraListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("alice", list.getStringExtra("account"));
		assertEquals("secret", list.getStringExtra("password"));
		// The update sequence and description found at start travel in the camera-list intent.
		assertEquals("42", list.getStringExtra("autoSeq"));
		assertEquals("fixes", list.getStringExtra("updateDescribe"));
		assertEquals("alice", SystemParameterUtil.getAccount(app));
		assertEquals(-1L, SystemParameterUtil.getCameraGroupID(app));
		assertEquals(0, android.database.DatabaseUtils.queryNumEntries(activity.db, "cam_group"));
		assertTrue(open.isFinishing() && activity.isUpgrade);
		// Started because SetStartAlarmCenterService was set true above.
		TestUtil.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(PushMessageService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, v_login.getInstance().MySystemEntryMode);
		assertNotNull(ValtaBexApplication.mArpSysClient);
		assertNotNull(ValtaBexApplication.mCamCtrlClient);
		// without an ad client the ad download leaves the ad tables alone
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(activity.db, "ad"));

		// the settings screen's update row knows the server's version from the start
		AccountCameraListActivity cameras = Robolectric.buildActivity(AccountCameraListActivity.class, list).setup().get();
		// button1 on the camera list opens settings for a result. Row 3 there is the update row,
		// whose intent carries what the start fetched.
		cameras.findViewById(R.id.button1).performClick();
		Intent settings = shadowOf(cameras).getNextStartedActivityForResult().intent;
		AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class, settings).setup().get();
		android.widget.ListView rows = (android.widget.ListView) setting.findViewById(R.id.listView1);
		rows.getAdapter().getView(3, null, rows).performClick();
		TestUtil.waitFor(() -> AccountUpgradeActivity.class.getName().equals(
				shadowOf(setting).peekNextStartedActivity().getComponent().getClassName()));
		upgrade = shadowOf(setting).getNextStartedActivity();
		assertEquals("42", upgrade.getStringExtra("autoSeq"));
		assertEquals("http://localhost/app.apk", upgrade.getStringExtra("savePath"));
		assertEquals("fixes", upgrade.getStringExtra("updateDescribe"));
	}

	@Test
	public void otherTerminalAsksToBindAPhone() throws Exception {
		// Bound elsewhere with no phone, login asks to bind a new phone, and button2 opens the
		// phone screen. With a phone on record, the prompt asks to change it.
		cloud.addAccount("carol", "pw", "", "thinkure_other");
		open();
		login("carol", "pw");
		assertEquals(activity.getString(R.string.my_bind_new_phone), dialogText());
		click(R.id.button2);
		Intent phone = nextStarted();
		assertEquals(AccountPhoneActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals("carol", phone.getStringExtra("account"));

		cloud.addAccount("dave", "pw", "5551234", "thinkure_other");
		login("dave", "pw");
		assertEquals(activity.getString(R.string.my_bind_phone_change), dialogText());
	}

	@Test
	public void unboundTerminalIsBoundOrLeftForLater() throws Exception {
		// A null terminal leaves the account unbound. button1 defers, and idling the looper runs
		// the posted step that opens the camera list while the server still records no terminal.
		cloud.addAccount("erin", "pw", "", null);
		open();
		login("erin", "pw");
		assertEquals(activity.getString(R.string.my_bind), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.button2)).getText());
		click(R.id.button1); // later
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AccountCameraListActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(cloud.boundTerminal("erin"));

		login("erin", "pw");
		click(R.id.button2); // bind
		// The camera list opens only after the bind request returns, hence both waits.
		TestUtil.waitFor(() -> TERMINAL.equals(cloud.boundTerminal("erin")) && !AccountLoginActivity.isProgress);
		TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(AccountCameraListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordOffersForgotAndReinput() throws Exception {
		open();
		login("alice", "wrong");
		assertEquals(activity.getString(R.string.UserPasswordError), dialogText());
		// Re-input drops the transformation and switches to a visible-password type, so the typed
		// text shows.
		click(R.id.button2); // re-input shows the typed password
		assertNull(activity.editPassword.getTransformationMethod());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, activity.editPassword.getInputType());

		login("alice", "wrong");
		click(R.id.button1); // forgot password
		Intent find = nextStarted();
		assertEquals(AccountFindPWDActivity.class.getName(), find.getComponent().getClassName());
		assertEquals("alice", find.getStringExtra("account"));

		login("nobody", "x");
		assertEquals(activity.getString(R.string.UserNameNotExist), dialogText());
	}

	@Test
	public void wrongValidationCodeShowsTheCodeImage() throws Exception {
		open();
		activity.editAccount.setText("alice");
		// Posts a login reply by hand: what 1001, the error in arg1, and the current requestSeq in
		// arg2 so it counts as current.
		activity.handler.sendMessage(activity.handler.obtainMessage(1001, ERROR_CODE.WrongValidateCode, AccountLoginActivity.requestSeq));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.WrongValidateCode), dialogText());
		// Confirming reveals the code row and fetches the code image into button5's background.
		click(R.id.button2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutRequestCode).getVisibility());
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
		assertTrue(activity.findViewById(R.id.button5).getBackground() instanceof BitmapDrawable);

		// a failed fetch shows its dialog, but not during the first automatic attempt
		cloud.stop();
		// With auto-login on and isAutoLoginTry 1, the failed fetch only resets the counter to 0,
		// and the next failure shows the dialog.
		SystemParameterUtil.setAutoLogin(app, true);
		activity.isAutoLoginTry = 1;
		activity.StartRequestCode();
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
		assertEquals(0, activity.isAutoLoginTry);
		activity.StartRequestCode();
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress);
		assertEquals(activity.getString(R.string.my_get_error_code), dialogText());
	}

	@Test
	public void olderRepliesAreIgnored() throws Exception {
		open();
		Dialog before = ShadowDialog.getLatestDialog();
		// arg2 one below requestSeq marks the reply stale, so no new dialog may appear.
		Message old = activity.handler.obtainMessage(1001, ERROR_CODE.UserNameNotExist, AccountLoginActivity.requestSeq - 1);
		activity.handler.sendMessage(old);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void countryPickerAndPhoneAccount() throws Exception {
		cloud.addAccount("4412345", "pw", "", TERMINAL);
		open();
		activity.findViewById(R.id.autoCompleteTextView1).performClick();
		// Item 4 is GB in the country order, so the field shows +44 with the flag. The login then
		// sends 44 joined to 12345, giving 4412345, and stores GB.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // GB
		TextView country = (TextView) activity.findViewById(R.id.autoCompleteTextView1);
		assertEquals("+44", country.getText().toString());
		assertNotNull(country.getCompoundDrawables()[0]);
		login("12345", "pw");
		assertEquals("4412345", nextStarted().getStringExtra("account"));
		assertEquals("GB", SystemParameterUtil.getCountry(app));
	}

	private static int waitDialogs() {
		// getShownDialogs keeps dismissed dialogs, so this counts every progress dialog shown so
		// far.
		return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.ProgressDialog).count();
	}

	@Test
	public void serverSelectStoresAndChecksForUpdate() throws Exception {
		open();
		// Set after open() so the update found comes from the server selection, not the start.
		cloud.setNewestVersion("9.9.9", "42", "http://localhost/app.apk", "fixes");
		int waits = waitDialogs();
		activity.OnClickSelectServer(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Selection shows exactly one more progress dialog, and none stays showing.
		TestUtil.waitFor(() -> !AccountLoginActivity.isProgress && waitDialogs() == waits + 1);
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals(0, SystemParameterUtil.getServerIndex(app));
		assertEquals("user.cloud-a.example", ValtaBexApplication.serverAddress);
		Intent upgrade = nextStarted();
		assertEquals(AccountUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		assertEquals("42", upgrade.getStringExtra("autoSeq"));
		assertEquals("fixes", upgrade.getStringExtra("updateDescribe"));
		assertTrue(activity.isUpgradeShow);
	}

	@Test
	public void autoLoginWaitsForWifi() throws Exception {
		open();
		android.widget.CheckBox box = (android.widget.CheckBox) activity.findViewById(R.id.checkBox1);
		box.performClick();
		login("alice", "secret");
		assertNotNull(nextStarted());
		open(); // the next start logs in by itself with the remembered password
		assertEquals("secret", activity.editPassword.getText().toString());
		// Idling advances the looper clock so delayed auto-login attempts run. With no Wi-Fi BSSID
		// none logs in, and once one is set the next 7 seconds let the login through.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertNull(nextStarted()); // no Wi-Fi yet
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(org.robolectric.shadows.ShadowWifiInfo.newInstance());
		android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
		TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(AccountCameraListActivity.class.getName(), nextStarted().getComponent().getClassName());

		box = (android.widget.CheckBox) activity.findViewById(R.id.checkBox1);
		assertTrue(box.isChecked());
		box.performClick(); // off: the password is forgotten
		assertFalse(SystemParameterUtil.isAutoLogin(app));
		assertEquals("", SystemParameterUtil.getPassword(app));
	}

	@Test
	public void forgotPasswordOpensRecovery() throws Exception {
		open();
		activity.editAccount.setText("alice");
		// The typed account is handed to the recovery screen.
		activity.OnClickForgetPassword(null);
		assertEquals("alice", nextStarted().getStringExtra("account"));
	}
}
