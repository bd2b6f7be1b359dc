/*
 * Checks that setDirectConnectKey turns a hex string into bytes, logs the field name but not the
 * key, and gives null for empty or null input.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;

import com.ralnoria.usersysclient.DeviceDiscriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceDiscriptorTest {
	static byte[] key(String hex) {
		DeviceDiscriptor d = new DeviceDiscriptor();
		d.setDirectConnectKey(hex);
		return d.getDirectConnectKey2();
	}

	@Test
	public void hexKeyBecomesBytesAndStaysOutOfTheLog() throws Exception {
		TestUtil.reset();
		assertArrayEquals(new byte[] {0x00, 0x01, (byte) 0x9A, (byte) 0xFF}, key("00019AFF"));
		assertTrue(LogTest.read("mylog_u.txt").contains("directConnectKey"));
		assertFalse(LogTest.read("mylog_u.txt").contains("00019AFF"));
		assertArrayEquals(new byte[] {(byte) 0xAB, 0x1F}, key("ab1f"));
		// An odd trailing digit is dropped: "abc" gives the single byte 0xAB. The lowercase "ab1f"
		// shows case does not matter.
		assertArrayEquals(new byte[] {(byte) 0xAB}, key("abc"));
		assertNull(key(""));
		assertNull(key(null));
		// A fresh descriptor returns a 16-byte key.
		assertEquals(16, new DeviceDiscriptor().getDirectConnectKey2().length);
	}
}
