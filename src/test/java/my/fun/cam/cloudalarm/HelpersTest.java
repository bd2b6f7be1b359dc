/*
 * Exercises the application class's static helpers under Robolectric: camera-ID to group-name
 * mapping, length-limited text where CJK characters count double, bitmap sample sizes, the country
 * code and flag tables, version and connectivity checks that depend on the static context,
 * system-activity matching, device-ID derivation, the shared camera lists and the VIF_DEF message
 * codes. Each test runs after TestUtil.reset() on the Robolectric application, and a test that
 * clears the static context puts it back before returning.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.VIF_DEF;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	/**
	 * Cast to ValtaBexApplication in listsAreLiveAndClear, so that test needs the Robolectric
	 * application to be that class.
	 */
	Application app;

	@Before
	public void setUp() {
		TestUtil.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void camIdGivesGroupNameForEachMarker() {
		// Each valid ID carries the marker 110929, 121225 or 140128, optionally after two letters.
		// The expected name is a four-character prefix picked by the marker (CN21 for 121225, CN22
		// for the others), then the marker, then two digits that vary with the ID, then the
		// suffix.
		assertEquals("CN22110929631234", ValtaBexApplication.camID2GroupName("AB1109291234"));
		assertEquals("CN21121225731234", ValtaBexApplication.camID2GroupName("121225" + "1234"));
		assertEquals("CN22140128691234", ValtaBexApplication.camID2GroupName("1401281234"));
		// only the last four digits count, the whole suffix stays; 110929 is looked for first
		assertEquals("CN221109295912345", ValtaBexApplication.camID2GroupName("12122511092912345"));
		// A non-digit suffix, a marker with no suffix, an overlong suffix and a missing marker all
		// give the ten-zero fallback, and the input is the assertion message.
		for (String bad : new String[] {"1109291a", "110929", "11092999999999999", "123456"})
			assertEquals(bad, "0000000000", ValtaBexApplication.camID2GroupName(bad));
	}

	@Test
	public void cjkCountsTwiceAndLimitStops() {
		// a and b count 1, 中 and 文 count 2, and c counts 1, so the whole text is 7. With limit 5,
		// a, b and 中 use 4 and adding 文 would make 6, so the result stops there rather than
		// skipping ahead to c.
		assertEquals("ab中", ValtaBexApplication.LimitString("ab中文c", 5));
		assertEquals("ab中文c", ValtaBexApplication.LimitString("ab中文c", 7));
		assertTrue(ValtaBexApplication.isCJK("a文"));
		// One CJK character anywhere is enough, and the starts of the Extension A and
		// Compatibility Ideograph blocks count.
		assertTrue(ValtaBexApplication.isCJK("\u3400") && ValtaBexApplication.isCJK("\uF900"));
		assertFalse(ValtaBexApplication.isCJK("abc한") || ValtaBexApplication.isCJK(""));
	}

	@Test
	public void sampleSizeKeepsBothSidesAboveRequest() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Rows are width, height, requested size for both sides, and expected sample. For
		// 4000x3000 at 500, dividing by 4 leaves 1000x750, still at least 500, while 8 would drop
		// the height to 375, so the sample is 4. The other rows already have a side under 500 and
		// stay at 1.
		int[][] cases = {{4000, 3000, 500, 4}, {400, 300, 500, 1}, {1000, 100, 500, 1}};
		for (int[] c : cases) {
			o.outWidth = c[0];
			o.outHeight = c[1];
			assertEquals(c[3], ValtaBexApplication.calculateInSampleSize(o, c[2], c[2]));
		}
		// The flag decodes 48 pixels wide here, and the 10x10 request lets the sample reach 2,
		// shown by the width of 24.
		Bitmap whole = ValtaBexApplication.decodeSampledBitmapFromResource(app.getResources(), R.drawable.usa, 48, 32);
		Bitmap half = ValtaBexApplication.decodeSampledBitmapFromResource(app.getResources(), R.drawable.usa, 10, 10);
		assertEquals(48, whole.getWidth());
		assertEquals(24, half.getWidth());
	}

	@Test
	public void everySupportedCountryHasCodeAndFlag() {
		// Entries are ID, dialling code and flag resource name in supportedCoutry order, so
		// comparing one string checks order as well as content.
		String table = "CN86china HK852hongkong NL31netherlands IN91india GB44uk AU61australia BE32belgium"
				+ " FR33france DE49germany GR30greece ID62indonezia MY60malaysia PE51peru PH63philippines"
				+ " RU7russia SG65singapore ES34spain CH41switzerland TH66thailand TR90turkey"
				+ " AE971unitedarabemirates US1usa VN84vietnam HN504honduras NI505nicaragua PA507panama"
				+ " VE58venezuela LK94sri_lanka";
		StringBuilder got = new StringBuilder();
		for (String id : ValtaBexApplication.supportedCoutry)
			got.append(" ").append(id).append(ValtaBexApplication.GetCountryZipCode(id.toLowerCase()))
					.append(app.getResources().getResourceEntryName(ValtaBexApplication.GetCountryDrawable(id)));
		assertEquals(table, got.substring(1));
		assertEquals(ValtaBexApplication.supportedCoutry.length, app.getResources().getStringArray(R.array.CountryCodes).length);
		// Unknown IDs give an empty code and fall back to the china flag, and the drawable lookup
		// also accepts lower case.
		assertEquals("", ValtaBexApplication.GetCountryZipCode("XX"));
		assertEquals(R.drawable.usa, ValtaBexApplication.GetCountryDrawable("us"));
		assertEquals(R.drawable.china, ValtaBexApplication.GetCountryDrawable("XX"));
	}

	@Test
	public void versionCodeAndOnlineNeedContext() {
		assertEquals(1, ValtaBexApplication.GetVersionCode());
		// Robolectric's default network counts as online. A disconnected network, a connected one
		// marked unavailable by the fourth argument, and no network each give false.
		assertTrue(ValtaBexApplication.isOnline());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(ValtaBexApplication.isOnline());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
		assertFalse(ValtaBexApplication.isOnline());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(ValtaBexApplication.isOnline());
		// mContext is static, hence the restore in finally. While it is null, the version code is
		// 0 and isOnline is false.
		ValtaBexApplication.mContext = null;
		try {
			assertEquals(0, ValtaBexApplication.GetVersionCode());
			assertFalse(ValtaBexApplication.isOnline());
		} finally {
			ValtaBexApplication.mContext = app;
		}
	}

	@Test
	public void systemActivityByExactSimpleName() {
		// Only exact simple names match; a name containing Login, a different case or an added
		// suffix does not.
		for (String name : new String[] {"Login", "VideoForMap", "MenuChoiceActivity"})
			assertTrue(name, ValtaBexApplication.isSystemActivtiy(new ComponentName(app, "my.fun.cam.cloudalarm." + name)));
		for (String name : new String[] {"AccountLoginActivity", "login", "Login2"})
			assertFalse(name, ValtaBexApplication.isSystemActivtiy(new ComponentName(app, "my.fun.cam.cloudalarm." + name)));
	}

	@Test
	public void deviceIdIsImeiElseWifiMac() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// An IMEI gives the fixed prefix plus the IMEI. A blank or null IMEI falls back to the MAC
		// with each colon replaced by 'a'.
		shadowOf(wm.getConnectionInfo()).setMacAddress("00:11:22:33:44:55");
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("thinkure_356938035643809", ValtaBexApplication.getLocaldeviceId(app));
		shadowOf(tm).setDeviceId(" ");
		assertEquals("thinkure_00a11a22a33a44a55", ValtaBexApplication.getLocaldeviceId(app));
		shadowOf(tm).setDeviceId(null);
		assertEquals("thinkure_00a11a22a33a44a55", ValtaBexApplication.getLocaldeviceId(app));
	}

	@Test
	public void listsAreLiveAndClear() {
		ValtaBexApplication a = (ValtaBexApplication) app;
		a.getNVTList().add(new NVTInfo());
		a.getInternetList().add(new java.util.ArrayList<String>(Arrays.asList("cam")));
		// The product is 1 only when each list holds one entry, so items added through the getters
		// are visible through them.
		assertEquals(1, a.getNVTList().size() * a.getInternetList().size());
		a.clearNVTLsit();
		a.clearInternetList();
		assertTrue(a.getNVTList().isEmpty() && a.getInternetList().isEmpty());
	}

	@Test
	public void messageCodesAreUniqueAndInTheirRange() throws Exception {
		Set<Integer> seen = new HashSet<>();
		// Every public field is read as a static int and must be a new value. Names starting with
		// VIFS_ in any case must give hundreds digit 1 (100 to 199), and all others 2.
		for (Field f : VIF_DEF.class.getFields()) {
			int v = f.getInt(null);
			assertTrue(f.getName(), seen.add(v));
			assertEquals(f.getName(), f.getName().toUpperCase().startsWith("VIFS_") ? 1 : 2, v / 100);
		}
	}
}
