/*
 * Tests crash handling. An uncaught exception on a worker thread leads to System.exit, which
 * NoExit counts and refuses. On a first crash the send-log flag is set and the SEND_LOG screen is
 * started, showing the stack trace. A crash while the flag is set only clears it.
 * AccountSettingActivity created with the flag set finishes at once and clears it.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("removal")
public class CrashTest {
	Application app;
	int exits;

	/** Refuses only System.exit, so the handler's exit leaves the JVM running. */
	class NoExit extends SecurityManager {
		/**
		 * The empty override allows every other permission, including the reset to null in
		 * tearDown.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exits++;
			// Throwing here is what stops the exit.
			throw new SecurityException("exit " + status);
		}
	}

	@Before
	public void setUp() {
		TestUtil.reset();
		app = RuntimeEnvironment.getApplication();
		System.setSecurityManager(new NoExit());
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
	}

	void crash() throws InterruptedException {
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		});
		t.start();
		// The uncaught-exception handler runs on the dying thread, so join waits until it has
		// finished.
		t.join();
	}

	@Test
	public void crashOpensSendLogScreen() throws Exception {
		crash();
		assertEquals(1, exits);
		assertEquals(1, SystemParameterUtil.getSendLog(app));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("my.fun.cam.cloudalarm.SEND_LOG", intent.getAction());
		// The action must resolve to SendLogActivity through the manifest.
		assertEquals(SendLogActivity.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		SendLogActivity screen = Robolectric.buildActivity(SendLogActivity.class, intent).setup().get();
		// The screen's first content view holds the log text.
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("java.lang.IllegalStateException: boom in worker"));
	}

	@Test
	public void secondCrashOnlyClearsFlag() throws Exception {
		SystemParameterUtil.setSendLog(app, 1);
		crash();
		assertEquals(1, exits);
		assertEquals(0, SystemParameterUtil.getSendLog(app));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenStartedAfterCrashClearsFlagAndCloses() {
		SystemParameterUtil.setSendLog(app, 1);
		AccountSettingActivity screen = Robolectric.buildActivity(AccountSettingActivity.class).create().get();
		assertTrue(screen.isFinishing());
		assertEquals(0, SystemParameterUtil.getSendLog(app));
	}
}
