/*
 * Runs the push-message service against a local push server and checks what a received line
 * produces: the stored badge count rises and, unless warnings are switched off in preferences, a
 * notification is posted, after which the wake and Wi-Fi locks are released. setUp starts a server
 * on a free port and stores its address before any test creates the service, so the service
 * connects there. tearDown destroys whatever service a test created and stops the server. Other
 * tests check that NioEngine keeps its selector when a connection closes or fails, and drops it
 * only when the service is destroyed.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.ralnoria.pushsys.NioEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.ServerSocket;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private PushServer server;
	private ServiceController<PushMessageService2> service;

	@Before
	public void setUp() throws Exception {
		TestUtil.reset();
		// Port 0 lets the system choose a free port, and getPort then gives the real one for the
		// stored address.
		server = new PushServer(0);
		SystemParameterUtil.setPushServerIP(app, "localhost:" + server.getPort());
	}

	@After
	public void tearDown() throws Exception {
		// Only tests that created the service leave one to destroy.
		if (service != null)
			service.destroy();
		server.stop();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void alarmLinesArriveAsNotifications() throws Exception {
		service = Robolectric.buildService(PushMessageService2.class).create();
		// The connection is made off the main thread, so a line sent before the server has counted
		// the client would reach nobody.
		TestUtil.waitFor(() -> server.clientCount() == 1);
		server.send("motion on camera 1");
		server.send("door open");
		// Both counts are polled because lines are handled on another thread; waitFor idles the
		// main looper between checks so posted work can run.
		TestUtil.waitFor(() -> SystemParameterUtil.getBadgeCount(app) == 2);
		TestUtil.waitFor(() -> shadowOf(notifications()).size() == 2);
		// The assertion expects the notification at index 1 to carry the first line sent.
		Notification n = shadowOf(notifications()).getNotification(1);
		assertEquals("motion on camera 1", n.extras.getString(Notification.EXTRA_TEXT));
		// the locks taken for each event are released again
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(wakeLock);
		assertFalse(wakeLock.isHeld());
		assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void noNotificationWhenWarningsAreOff() throws Exception {
		// commit writes the preference synchronously, so it is in place before the service is
		// created.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("inform_warning", false).commit();
		service = Robolectric.buildService(PushMessageService2.class).create();
		TestUtil.waitFor(() -> server.clientCount() == 1);
		server.send("motion");
		TestUtil.waitFor(() -> SystemParameterUtil.getBadgeCount(app) == 1);
		// The badge still counts the line; only the notification is left out.
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void closedConnectionKeepsEngineAndRestartWorks() throws Exception {
		service = Robolectric.buildService(PushMessageService2.class).create();
		TestUtil.waitFor(() -> server.clientCount() == 1);
		server.closeClients();
		// A fixed pause gives the engine time to see the closed socket; its selector must then
		// still exist with no open channel left.
		Thread.sleep(300);
		assertNotNull(NioEngine.Instance().selector);
		assertTrue(NioEngine.Instance().selector.keys().stream().noneMatch(k -> k.channel().isOpen()));

		service.destroy();
		service = null;
		// Destroying the service is what drops the selector, and a fresh create must connect again
		// and handle a line.
		assertNull(NioEngine.Instance().selector);

		service = Robolectric.buildService(PushMessageService2.class).create();
		TestUtil.waitFor(() -> server.clientCount() == 1);
		server.send("again");
		TestUtil.waitFor(() -> SystemParameterUtil.getBadgeCount(app) == 1);
	}

	@Test
	public void noServerListeningClosesTheChannel() throws Exception {
		// Binding port 0 and closing the socket at once yields a port that nothing listens on, so
		// the service's connection attempt fails.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		SystemParameterUtil.setPushServerIP(app, "localhost:" + port);
		service = Robolectric.buildService(PushMessageService2.class).create();
		// Polls until every channel registered with the selector is closed, while the selector
		// itself stays.
		TestUtil.waitFor(() -> NioEngine.Instance().selector.keys().stream().noneMatch(k -> k.channel().isOpen()));
		assertNotNull(NioEngine.Instance().selector);
	}
}
