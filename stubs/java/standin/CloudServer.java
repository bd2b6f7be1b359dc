package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cloud's servers, which cannot be had here: the name server, the user system,
 * the ARP and camera-control logins and the update query, on one port of this machine (the app
 * always asks port 8080). It answers from the accounts, addresses and version it is given.
 */
public class CloudServer {
	static class Account {
		String password;
		String phone;
		String terminal;
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private volatile String collection = null;
	private volatile JSONObject newest = null;
	private final Random random = new Random();

	public CloudServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** An account of the user system; phone may be empty, terminal (the bound one) null. */
	public void addAccount(String account, String password, String phone, String terminal) {
		Account a = new Account();
		a.password = password;
		a.phone = phone;
		a.terminal = terminal;
		accounts.put(account, a);
	}

	/** The terminal the account is bound to, or null. */
	public String boundTerminal(String account) {
		return accounts.get(account).terminal;
	}

	/** What the name server hands out: each address as host or host:port. */
	public void setAddresses(String push, String push2, String update, String user, String user2,
			String turn1, String turn2, String... p2p) throws Exception {
		JSONObject o = new JSONObject();
		o.put("alarmPushServer", new JSONObject().put("masterServerUrl", push).put("backupServerUrl", push2));
		o.put("softUpdateServer", new JSONObject().put("serverUrl", update));
		o.put("userSysServer", new JSONObject().put("serverUrl", user));
		o.put("userSysServer2", new JSONObject().put("serverUrl", user2));
		o.put("turnServer", new JSONArray().put(turn1).put(turn2));
		JSONArray platforms = new JSONArray();
		for (String p : p2p)
			platforms.put(p);
		o.put("p2pPlatformEntry", platforms);
		collection = o.toString();
	}

	/** The newest version the update query answers with. */
	public void setNewestVersion(String version, String autoSeq, String savePath, String describe) throws Exception {
		newest = new JSONObject().put("updateVersion", version).put("autoSeq", autoSeq)
				.put("savePath", savePath).put("updateDescribe", describe);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String answer = null;
		try {
			answer = answer(path, form);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private String answer(String path, Map<String, String> form) throws Exception {
		Account account = accounts.get("" + form.get("account"));
		int login = account == null ? -103 : (account.password.equals(form.get("password")) ? 0 : -104);
		switch (path) {
		case "/ProviceCenter/ServerCollection":
			return collection;
		case "/UserSys/Login2": {
			JSONObject o = new JSONObject().put("result", login);
			if (login == 0) {
				String terminal = form.get("terminalId");
				if (account.terminal == null)
					o.put("abnormalDev", 1);
				else if (account.terminal.equals(terminal))
					o.put("abnormalDev", 0);
				else
					o.put("abnormalDev", account.phone.length() > 0 ? -1 : -2);
			}
			return o.toString();
		}
		case "/UserSys/BindTerminal":
			if (account != null)
				account.terminal = form.get("terminalId");
			return new JSONObject().put("result", account == null ? -103 : 0).toString();
		case "/UserSys/ValidateCode":
			return new JSONObject().put("result", 0).put("image", validationCode()).toString();
		case "/ARP/Login":
		case "/CamCtrl/Login":
			return new JSONObject().put("result", login).toString();
		case "/SoftUpdate/MobileSoftwareVersionQueryAction.action":
			JSONArray list = new JSONArray();
			if (newest != null)
				list.put(newest);
			return new JSONObject().put("list", list).toString();
		}
		return null;
	}

	// segments a to g of a seven-segment digit, as bits of each digit's mask
	private static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
	private static final int[][] SEGMENTS = {
			{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10}, {0, 2, 2, 10}, {2, 12, 10, 2}};

	/** A PNG (base64) of a random four-digit code, drawn as seven-segment digits. */
	private String validationCode() throws IOException {
		BufferedImage image = new BufferedImage(80, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 36);
		g.setColor(Color.BLACK);
		for (int i = 0; i < 4; i++) {
			int mask = DIGITS[random.nextInt(10)];
			for (int s = 0; s < 7; s++) {
				if ((mask & (1 << s)) != 0)
					g.fillRect(6 + i * 18 + SEGMENTS[s][0], 5 + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
