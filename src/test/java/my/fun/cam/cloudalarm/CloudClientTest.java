/*
 * Tests the error codes that the cloud requests return. The servers are an in-process CloudServer
 * on port 8080 and a plain HttpServer that answers with text that is not JSON. The last test
 * checks UserClientServerCollection.Parse on a compact JSON text.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;

import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.UserSysClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudClientTest {
	@Before
	public void setUp() {
		TestUtil.reset();
	}

	@Test
	public void errorCodesOfTheCloudRequests() throws Exception {
		// No server is running yet, so the login ends in NetworkError.
		assertEquals(ERROR_CODE.NetworkError, new UserSysClient("localhost", "localhost", null, null).RequestUserLogin2("a", "b", "t", "CN"));

		CloudServer cloud = new CloudServer(8080);
		try {
			cloud.addAccount("alice", "secret", "", null);
			// the second server is asked when the first cannot be reached
			UserSysClient client = new UserSysClient("unknown.invalid", "localhost", null, null);
			assertEquals(0, client.RequestUserLogin2("alice", "secret", "t", "CN"));
			assertEquals(1, client.getAbnormalDev());
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			assertEquals(0, client.RequestValidateCode("alice", image));
			assertEquals((byte) 0x89, image.toByteArray()[0]); // a PNG
			// no server list given: the name server answers 404
			assertEquals(ERROR_CODE.HttpError, AccountLoginActivity.GetServerCollection("localhost", new UserClientServerCollection()));
		} finally {
			cloud.stop();
		}

		// Port 8080 is free again after cloud.stop. This server answers 200 with the four-byte
		// body "oops".
		HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		broken.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("oops".getBytes());
			exchange.close();
		});
		broken.start();
		try {
			// A 200 reply that is not JSON gives JsonParseError, not a network error.
			assertEquals(ERROR_CODE.JsonParseError, new UserSysClient("localhost", "localhost", null, null).RequestUserLogin2("a", "b", "t", "CN"));
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void serverCollectionParse() {
		// Unquoted keys and single-quoted values are accepted. The text has every section and two
		// TURN entries.
		String ok = "{alarmPushServer:{masterServerUrl:'p1',backupServerUrl:'p2'},softUpdateServer:{serverUrl:'u'},"
				+ "userSysServer:{serverUrl:'s1'},userSysServer2:{serverUrl:'s2'},turnServer:['t1','t2'],p2pPlatformEntry:['e1']}";
		UserClientServerCollection c = new UserClientServerCollection();
		assertEquals(0, c.Parse(ok));
		assertEquals("p2", c.getmAlarmPushServer().getmBackupServerUrl());
		assertEquals("s2", c.getmUserSysServer2().getServerUrl());
		assertArrayEquals(new String[] {"e1"}, c.getmP2PPlatformEntry());
		// Text that is not JSON, a missing softUpdateServer section and a single TURN entry each
		// give JsonParseError.
		assertEquals(ERROR_CODE.JsonParseError, c.Parse("not json"));
		assertEquals(ERROR_CODE.JsonParseError, c.Parse(ok.replace("softUpdateServer", "other")));
		assertEquals(ERROR_CODE.JsonParseError, c.Parse(ok.replace("['t1','t2']", "['t1']")));
	}
}
