/*
 * Checks that SystemParameterUtil settings read back what was stored, both those kept as files in
 * TestUtil's SD folder and those in preferences. It also covers what empty and null setters do,
 * the defaults when nothing is stored, and the server index picked from the locale with its
 * address tables.
 */
package my.fun.cam.cloudalarm;

import static my.fun.cam.cloudalarm.SystemParameterUtil.*;
import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	Context c;

	@Before
	public void setUp() {
		TestUtil.reset();
		c = RuntimeEnvironment.getApplication();
	}

	@Test
	public void sdCardSettingsReadBackWhatWasStored() {
		// The second write replaces the first, so only the later account server reads back.
		setAccountServerIP(c, "old.example");
		setAccountServerIP(c, "acc1.example");
		setAccountServerIP2(c, "acc2.example");
		SetServerList(c, "list.example");
		setPushServerIP(c, "push1.example:20003");
		setPushServerIP2(c, "push2.example:20003");
		SetFirstUse(c, 0);
		setServerIndex(c, 3);
		setCountry(c, "NL");
		setLastAlarmType(c, "motion");
		setLastUploadFlag(c, "frame drop");
		// isFirstUse and getServerIndex return numbers, joined here as text.
		assertEquals("acc1.example acc2.example list.example push1.example:20003 push2.example:20003 0 3 NL motion",
				String.join(" ", getAccountServerAddress(c), getAccountServerAddress2(c), getServerList(c),
						getPushServerIP(c), getPushServerIP2(c), "" + isFirstUse(c), "" + getServerIndex(c),
						getCountry(c), getLastAlarmType(c)));
		// The upload flag comes back with a CRLF ending added.
		assertEquals("frame drop\r\n", getLastUploadFlag(c));
		// No message server is stored in this test, and the message getters return the push
		// addresses.
		assertEquals("push1.example:20003 push2.example:20003", getMessageServerIP1(c) + " " + getMessageServerIP2(c));
		assertTrue(new java.io.File(TestUtil.sdFolder(), "AccountServer1.txt").isFile());
	}

	@Test
	public void preferenceSettingsReadBackWhatWasStored() {
		// Most values are set against their defaults in defaultsWhenNothingIsStored, so a setter
		// that stored nothing would fail.
		setDisplaySettingDialog(c, false);
		setAutoLogin(c, true);
		setP2P(c, false);
		SetStartAlarmCenterService(c, false);
		SetFirstCameraList(c, false);
		setAlarmSound(c, 2);
		SetBadgeCount(c, 7);
		setSendLog(c, 1);
		setCameraGroupID(c, 42L);
		setServerIP(c, "srv.example");
		setAlarmServerIP(c, "alarm.example");
		setUpdateServerIP(c, "update.example");
		setCloudServerIP(c, "cloud.example");
		setAccount(c, "alice");
		setMessageServerIP1(c, "m1.example");
		setMessageServerIP2(c, "m2.example");
		setTurnServerIP(c, "turn1.example", "turn2.example");
		setP2PPlatformIP(c, new String[] {"p1.example:20004", "p2.example:20004"});
		assertEquals("false true false false false", isDisplaySettingDialog(c) + " " + isAutoLogin(c) + " " + isP2P(c)
				+ " " + isStartAlarmCenterService(c) + " " + isFirstCameraList(c));
		assertEquals("2 7 1 42", getAlarmSound(c) + " " + getBadgeCount(c) + " " + getSendLog(c) + " " + getCameraGroupID(c));
		assertEquals("srv.example alarm.example update.example cloud.example alice m1.example m2.example",
				String.join(" ", getServerIP(c), getAlarmServerIP(c), getUpdateServerIP(c), getCloudServerIP(c),
						getAccount(c), getMessageServerIP1(c), getMessageServerIP2(c)));
		assertEquals("[turn1.example, turn2.example]", Arrays.toString(getTurnServerIP(c)));
		assertEquals("[p1.example:20004, p2.example:20004]", Arrays.toString(getP2PPlatformIP(c)));
		// empty values keep what is stored
		setCloudServerIP(c, "");
		// Push addresses were never set here and stay empty. A null push value is taken without
		// error, and the second message address keeps its value.
		setMessageServerIP1(c, "");
		setPushServerIP(c, "");
		setPushServerIP2(c, null);
		// An empty array keeps the stored pair.
		setP2PPlatformIP(c, new String[0]);
		assertEquals("cloud.example m1.example m2.example", String.join(" ", getCloudServerIP(c), getMessageServerIP1(c), getMessageServerIP2(c)));
		assertEquals("", getPushServerIP(c) + getPushServerIP2(c));
		assertEquals("[p1.example:20004, p2.example:20004]", Arrays.toString(getP2PPlatformIP(c)));
		// a single P2P platform address fills both slots
		setP2PPlatformIP(c, new String[] {"solo.example:20004"});
		assertEquals("[solo.example:20004, solo.example:20004]", Arrays.toString(getP2PPlatformIP(c)));
	}

	@Test
	public void defaultsWhenNothingIsStored() {
		// Defaults in order: dialog true, auto-login false, P2P true, alarm service true, alarm
		// sound 1, send log -1, badge 0, group -1, first use 1.
		assertEquals("true false true true 1 -1 0 -1 1", isDisplaySettingDialog(c) + " " + isAutoLogin(c) + " " + isP2P(c)
				+ " " + isStartAlarmCenterService(c) + " " + getAlarmSound(c) + " " + getSendLog(c) + " "
				+ getBadgeCount(c) + " " + getCameraGroupID(c) + " " + isFirstUse(c));
		assertEquals("[203.0.113.5, stun.counterpath.net]", Arrays.toString(getTurnServerIP(c)));
		assertEquals("[203.0.113.1, 203.0.113.4]", Arrays.toString(getP2PPlatformIP(c)));
		assertEquals("", getCountry(c) + getAccount(c) + getLastUploadFlag(c) + getPushServerIP(c));
		assertEquals("jpg H263 1 120", getSnapFormat(c) + " " + getRecordFormat(c) + " "
				+ getDownloadConrrencys(c) + " " + getRecordTime(c));
	}

	@Test
	public void serverIndexDefaultsByLanguageAndPicksAddresses() {
		// The default locale is shared by the whole JVM, hence the restore in finally.
		Locale old = Locale.getDefault();
		try {
			// With no stored index, a Chinese locale gives 0 and German gives 1. Index 0 uses one
			// account address for both slots, index 1 two different ones, and each has its own
			// name server.
			Locale.setDefault(Locale.CHINA);
			assertEquals(0, getServerIndex(c));
			assertEquals("203.0.113.1 203.0.113.1 ns-zone0.example", getAccountServerAddress(c) + " "
					+ getAccountServerAddress2(c) + " " + getNameServerAddress(c));
			Locale.setDefault(Locale.GERMANY);
			assertEquals(1, getServerIndex(c));
			assertEquals("203.0.113.2 203.0.113.3 ns-zone1.example", getAccountServerAddress(c) + " "
					+ getAccountServerAddress2(c) + " " + getNameServerAddress(c));
			// Index 2 has no account addresses but still a name server.
			setServerIndex(c, 2);
			assertEquals(" ns-zone2.example", getAccountServerAddress(c) + getAccountServerAddress2(c) + " " + getNameServerAddress(c));
		} finally {
			Locale.setDefault(old);
		}
	}
}
