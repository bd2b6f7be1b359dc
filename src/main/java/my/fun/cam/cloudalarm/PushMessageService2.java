/*
 * Connects to the stored push server when the service is created and turns each newline-ended text
 * it sends into an alarm. onCreate registers the channel with NioEngine for OP_CONNECT.
 * OnConnected then switches it to OP_READ on success or closes it, and OnRead collects bytes into
 * the line buffer until a newline completes a message. onDestroy closes the channel and then stops
 * the engine.
 */
package my.fun.cam.cloudalarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralnoria.pushsys.EventHandler;
import com.ralnoria.pushsys.NioEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

/**
 * Receives alarm messages from the push server (host[:port], port 20003 when none) through
 * NioEngine. Each text line is one alarm: a notification when receiving warnings is on, and the
 * badge count goes up.
 */
public class PushMessageService2 extends Service implements EventHandler {
	private SocketChannel channel = null;
	/**
	 * Holds the bytes of an unfinished message between reads, so "door op" in one read and "en\n"
	 * in the next give the single alarm "door open".
	 */
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	private final ByteBuffer buffer = ByteBuffer.allocate(4096);

	@Override
	public void onCreate() {
		super.onCreate();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("alarm", getString(R.string.app_name),
				NotificationManager.IMPORTANCE_HIGH));
		// "host:8000" splits into ["host", "8000"] and connects to port 8000, while "host" alone
		// has one part and falls back to 20003.
		String[] server = SystemParameterUtil.getPushServerIP(this).split(":");
		try {
			NioEngine.Instance().Start(this);
			channel = NioEngine.CreateChannel();
			channel.connect(new InetSocketAddress(server[0], server.length > 1 ? Integer.parseInt(server[1]) : 20003));
			NioEngine.Instance().RegisterChannel(channel, SelectionKey.OP_CONNECT, this);
		} catch (Exception e) {
			ValtaBexApplication.MyLogS("mlog", "PushMessageService", "connect failed", e);
			// On any setup failure the channel, if it was created, is closed and nothing else is
			// registered.
			close();
		}
	}

	@Override
	public void onDestroy() {
		close();
		NioEngine.Instance().Stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void close() {
		try {
			if (channel != null)
				channel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void OnConnected(int err, SelectionKey key) {
		ValtaBexApplication.MyLogS("mlog", "PushMessageService", "OnConnected " + err);
		if (err == 0)
			key.interestOps(SelectionKey.OP_READ);
		else
			close();
	}

	public void OnWrite(SelectionKey key) {
	}

	public void OnRead(SelectionKey key) {
		int len;
		try {
			// clear sets the position to 0 so the read fills from the start, and the bytes are
			// then read with absolute get(i), so no flip is needed.
			buffer.clear();
			len = channel.read(buffer);
		} catch (IOException e) {
			len = -1;
		}
		// Both end of stream (-1) and a read exception end the connection here.
		if (len < 0) {
			ValtaBexApplication.MyLogS("mlog", "PushMessageService", "connection closed");
			close();
			return;
		}
		for (int i = 0; i < len; i++) {
			byte b = buffer.get(i);
			if (b != '\n') {
				line.write(b);
				continue;
			}
			// trim also removes a trailing carriage return, so "alarm\r\n" gives "alarm".
			String message = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
			line.reset();
			ValtaBexApplication.MyLogS("mlog", "PushMessageService", "alarm " + message);
			// The badge counts every alarm, even when notifications are off. The new count is also
			// the notification id, so counts 4 and 5 post two separate notifications instead of
			// replacing one.
			int count = SystemParameterUtil.getBadgeCount(this) + 1;
			SystemParameterUtil.SetBadgeCount(this, count);
			if (SystemParameterUtil.isReceiveWarningInfo(this)) {
				Notification notification = new Notification.Builder(this, "alarm")
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(message)
						.build();
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(count, notification);
			}
		}
	}
}
