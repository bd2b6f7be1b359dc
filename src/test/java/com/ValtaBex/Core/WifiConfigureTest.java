/*
 * Tests WifiConfigure.Parse on a hand-built little-endian block, and a round trip of the parsed
 * object through a Parcel. Null input, out-of-range access-point counts and buffers cut short must
 * each give -1.
 */
package com.ValtaBex.Core;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiConfigureTest {
	static final String LONG_SSID = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

	/** Header (92 bytes) and two access points (112 bytes each), little-endian. */
	static byte[] block(int apCount) {
		// Room for two entries is always allocated. apCount only sets the count field, so bad
		// counts are tested on a full buffer.
		ByteBuffer b = ByteBuffer.allocate(92 + 2 * 112).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(1).putInt(apCount).putInt(1).putInt(3).put(Arrays.copyOf("secret".getBytes(), 32));
		b.putInt(0).putInt(0x6401A8C0).putInt(0x00FFFFFF).putInt(0x0101A8C0).putInt(0x08080808);
		b.put(Arrays.copyOf("00:11:22:33:44:55".getBytes(), 24));
		for (String ssid : new String[] {"home", LONG_SSID}) {
			// Signal is the negated SSID length, so the entries differ: -4 for home and -64 for
			// the long SSID.
			b.put(Arrays.copyOf(ssid.getBytes(), 64)).put(Arrays.copyOf(("mac-" + ssid.length()).getBytes(), 24));
			b.putInt(-ssid.length()).putInt(6).putInt(2).putInt(4).putInt(1).putInt(9);
		}
		return b.array();
	}

	static void assertParsed(WifiConfigure c) {
		assertArrayEquals(new int[] {1, 2, 1, 3, 0, 0x6401A8C0, 0x00FFFFFF, 0x0101A8C0, 0x08080808},
				new int[] {c.WifiSwitch, c.ApCount, c.ApSelectID, c.wifi_encoding_type, c.nDHCP, c.nIP, c.nNetMask, c.nGateWay, c.nDNS});
		assertEquals("secret", c.wifi_encoding_token);
		assertEquals("00:11:22:33:44:55", c.Mac);
		CamApEntry a = c.ApList[0], b = c.ApList[1];
		assertEquals("home", a.SSID);
		assertEquals("mac-4", a.MAC);
		assertArrayEquals(new int[] {-4, 6, 2, 4, 1, 9}, new int[] {a.Signal, a.Channel, a.Security, a.Encryption, a.Mode, a.Reserved});
		assertEquals(LONG_SSID, b.SSID); // all 64 bytes, no NUL
		assertEquals("mac-64", b.MAC);
		assertEquals(-64, b.Signal);
	}

	@Test
	public void parsesBlockAndSurvivesParcel() {
		WifiConfigure c = new WifiConfigure();
		assertEquals(0, c.Parse(block(2)));
		assertParsed(c);

		Parcel parcel = Parcel.obtain();
		c.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The object rebuilt from the parcel must match every field the parsed one had.
		assertParsed(WifiConfigure.CREATOR.createFromParcel(parcel));
		parcel.recycle();
	}

	@Test
	public void badBlocksGiveMinusOne() {
		WifiConfigure c = new WifiConfigure();
		assertEquals(-1, c.Parse(null));
		// Counts of 257 and -1 are both rejected, even though the buffer holds two full entries.
		assertEquals(-1, c.Parse(block(257)));
		assertEquals(-1, c.Parse(block(-1)));
		assertEquals(-1, c.Parse(Arrays.copyOf(block(2), 92 + 112 + 100))); // second entry short
		assertEquals(-1, c.Parse(Arrays.copyOf(block(0), 80))); // MAC short
	}
}
