/*
 * Checks CodeMessage texts. Known codes give their message, and unknown ones give "Unknown error"
 * with the code. With isShowDebug set to 1, the code is appended again.
 */
package my.fun.cam.cloudalarm;

import static com.ralnoria.usersysclient.ERROR_CODE.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {
	@Before
	public void setUp() {
		TestUtil.reset();
	}

	@Test
	public void codesGiveTheirMessages() {
		assertEquals("The account does not exist", CodeMessage(UserNameNotExist));
		assertEquals("This function is not supported", CodeMessage(-160));
		assertEquals("The account is already registered", CodeMessage(-1021));
		assertEquals("Unknown error-999", CodeMessage(-999));
		// Some texts carry the code even without debug mode: FileIOError gives "Unknown error-17".
		assertEquals("Unknown error-17", CodeMessage(FileIOError));
		assertEquals("Network error-14", CodeMessage(NetworkError));
	}

	@Test
	public void debugModeAppendsTheCode() {
		// Debug mode appends "-code" to every message, so "Network error-14" becomes "Network
		// error-14-14".
		ValtaBexApplication.isShowDebug = 1;
		assertEquals("The account does not exist-103", CodeMessage(UserNameNotExist));
		assertEquals("Network error-14-14", CodeMessage(NetworkError));
		assertEquals("Unknown error-999-999", CodeMessage(-999));
	}
}
