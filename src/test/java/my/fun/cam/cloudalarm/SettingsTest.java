/*
 * Drives the account settings screen built in setUp through its five list rows. Row 0 turns the
 * push service on and off. Row 1 opens a dialog for choosing, previewing and storing the alarm
 * sound, and row 2 stores the P2P setting. Row 3 checks for an update, either through the local
 * cloud server or from a downloaded apk, and row 4 opens the server settings for a result. A last
 * test calls the screen's helpers for version numbers, file names and stream start codes directly.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AccountSettingActivity activity;
	private ListView list;
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		activity = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listView1);
	}

	@After
	public void tearDown() {
		// Only the update test starts the cloud server, which holds port 8080 and must be released
		// before the next test.
		if (cloud != null)
			cloud.stop();
	}

	private View row(int position) {
		// Asking the adapter for a fresh view (no view to reuse) gives a row bound to the current
		// settings, with its click and check listeners attached.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Sets the running-service list that the shadow ActivityManager reports, holding the push
	 * service only when push is true, so a test can present that service as running or stopped.
	 */
	private void running(boolean push) {
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
		if (push) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, PushMessageService2.class);
			services.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
	}

	@Test
	public void rowsShowTheirIconsAndCheckboxesAndBackCloses() {
		ListAdapter adapter = list.getAdapter();
		assertEquals(activity.getString(R.string.my_select_server), adapter.getItem(4));
		int[] icons = {R.drawable.icon_setting_alarm, R.drawable.icon_setting_alarm, R.drawable.account_menu_p2p,
				R.drawable.icon_setting_update, R.drawable.account_cloud_btn2};
		for (int i = 0; i < 5; i++) {
			View row = row(i);
			// Each row's icon is compared by the resource it was created from.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
			// Only rows 0 and 2 show a checkbox.
			assertEquals(i == 0 || i == 2, row.findViewById(R.id.checkBox1).getVisibility() == View.VISIBLE);
		}
		activity.OnClickBack(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationServiceCheckboxStartsAndStopsThePushService() {
		running(false);
		CheckBox box = (CheckBox) row(0).findViewById(R.id.checkBox1);
		// Unchecking first makes the following check an actual change of state, whatever state the
		// row started in.
		box.setChecked(false);
		box.setChecked(true);
		assertTrue(SystemParameterUtil.isStartAlarmCenterService(app));
		// With the push service not listed as running, checking stores the flag and starts it.
		assertEquals(PushMessageService2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		running(true);
		// Once the service is listed as running, unchecking stores the flag off and stops it.
		box.setChecked(false);
		assertFalse(SystemParameterUtil.isStartAlarmCenterService(app));
		assertEquals(PushMessageService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void notificationSoundIsChosenPlayedAndStored() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Each media player created is collected, so the test can read which sound resource the
		// latest one was given and see whether a new one appeared.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// the host has no media decoder: each sound plays for a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SystemParameterUtil.setAlarmSound(app, 7); // out of range: brought back to the last sound
		row(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = (EditText) dialog.findViewById(R.id.editText1);
		// The dialog shows sound_0 while the stored value has already been rewritten to 2.
		assertEquals(activity.getString(R.string.sound_0), text.getText().toString());
		assertEquals(2, SystemParameterUtil.getAlarmSound(app));

		// button3 opens the list of sounds; picking item 1 shows sound_2 and plays alarmbeep.
		dialog.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(activity.getString(R.string.sound_2), text.getText().toString());
		assertEquals(R.raw.alarmbeep, players.get(players.size() - 1).getSourceResId());
		dialog.findViewById(R.id.button1).performClick(); // cancel stores nothing
		assertEquals(2, SystemParameterUtil.getAlarmSound(app));

		row(1).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(R.raw.alarmsound, players.get(players.size() - 1).getSourceResId());
		// Item 2 is the silent choice, so the player count taken here must not grow.
		int count = players.size();
		dialog.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // no sound: nothing plays
		assertEquals(count, players.size());
		// button2 confirms: with item 2 chosen last, the stored value stays 2, and a later pick of
		// item 0 confirmed the same way stores 0.
		dialog.findViewById(R.id.button2).performClick();
		assertEquals(2, SystemParameterUtil.getAlarmSound(app));
		row(1).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		dialog.findViewById(R.id.button2).performClick();
		assertEquals(0, SystemParameterUtil.getAlarmSound(app));
	}

	@Test
	public void p2pCheckboxStoresTheSetting() {
		CheckBox box = (CheckBox) row(2).findViewById(R.id.checkBox1);
		assertTrue(box.isChecked());
		box.setChecked(false);
		assertFalse(SystemParameterUtil.isP2P(app));
	}

	@Test
	public void updateChecksTheVersion() throws Exception {
		row(3).performClick();
		// With no cloud server running, the check ends in the latest-version toast.
		assertEquals(activity.getString(R.string.the_latest_version), ShadowToast.getTextOfLatestToast());

		ValtaBexApplication.serverVersionName = "2.0.0";
		cloud = new CloudServer(8080);
		cloud.setNewestVersion("2.0.0", "7", "/apk/2.0.0.apk", "news");
		cloud.setAddresses("p", "p", "localhost", "u", "u", "t", "t", "e");
		// the update server is not known yet: the name server tells it first, off the UI thread
		row(3).performClick();
		// Nothing is started straight after the click because the queries run on a thread; waitFor
		// then idles the main looper until the upgrade screen starts.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent upgrade = shadowOf(activity).getNextStartedActivity();
		assertEquals(AccountUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
		// autoSeq, savePath and updateDescribe reach the upgrade screen unchanged from the
		// server's answer, and the update server address is stored from the name server's list.
		assertEquals("7", upgrade.getStringExtra("autoSeq"));
		assertEquals("/apk/2.0.0.apk", upgrade.getStringExtra("savePath"));
		assertEquals("news", upgrade.getStringExtra("updateDescribe"));
		assertEquals("localhost", SystemParameterUtil.getUpdateServerIP(app));
	}

	@Test
	public void downloadedNewerApkOpensTheUpgradeScreen() throws Exception {
		File manifest = new File(TestUtil.sdFolder(), "AndroidManifest.xml");
		// aapt packages a manifest with versionCode 99 into a minimal apk, which needs aapt and
		// the framework resource apk at the given path on the host.
		java.nio.file.Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"my.fun.cam.cloudalarm\" android:versionCode=\"99\" android:versionName=\"9.9\" />").getBytes());
		File apk = new File(TestUtil.sdFolder(), "update.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		// The screen finds the downloaded apk under this preference key; a newer one opens the
		// upgrade screen with no toast shown.
		app.getSharedPreferences("downloadPath", 0).edit().putString("downloadPath", apk.getPath()).commit();
		row(3).performClick();
		assertEquals(AccountUpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverRowOpensServerSettingsWhoseResultCloses() {
		row(4).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AccountSettingServerActivity.class.getName(), intent.getComponent().getClassName());
		// An arbitrary result code is fed back, so the test can see the screen finish with that
		// same code.
		shadowOf(activity).receiveResult(intent, 77777, null);
		assertTrue(activity.isFinishing());
		assertEquals(77777, shadowOf(activity).getResultCode());
	}

	@Test
	public void versionAndStreamHeadRules() {
		// "1.2.3" gives 1002003, that is 1*1000000 + 2*1000 + 3, and null gives 0.
		assertEquals(1002003, AccountSettingActivity.splitVersionString("1.2.3"));
		assertEquals(0, AccountSettingActivity.splitVersionString(null));
		// splitString keeps what follows the last slash.
		assertEquals("app.apk", activity.splitString("http://host/dir/app.apk"));
		byte[] buffer = new byte[600];
		java.util.Arrays.fill(buffer, (byte) 0x55);
		// A buffer of 0x55 bytes holds no 00 00 01 sequence, and findHead then gives 0.
		assertEquals(0, AccountSettingActivity.findHead(buffer, 590));
		buffer[520] = buffer[521] = 0;
		buffer[522] = 1; // 00 00 01 at 520
		assertEquals(520, AccountSettingActivity.findHead(buffer, 590));
		// At offset 0, checkHead accepts 00 00 00 01 and rejects 00 01 00 01.
		assertTrue(AccountSettingActivity.checkHead(new byte[] {0, 0, 0, 1}, 0));
		assertFalse(AccountSettingActivity.checkHead(new byte[] {0, 1, 0, 1}, 0));
	}
}
