/*
 * Tests NioEngine with real loopback sockets. A channel registered with a Recorder gets connect,
 * write and read events from the worker thread, and a refused connect is reported as -1. Stop ends
 * the worker, closes the selector and makes later registrations return null. The second test
 * checks that a handler throwing from OnConnected leaves the latest wake lock released, and that
 * Stop returns while a handler keeps the channel writable.
 */
package com.ralnoria.pushsys;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import my.fun.cam.cloudalarm.PushMessageService2;

@RunWith(RobolectricTestRunner.class)
public class NioEngineTest {
	/** Records each event; after a read it drains the channel. */
	static class Recorder implements EventHandler {
		/**
		 * Filled on the worker thread and read by the test, hence a blocking queue.
		 */
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		public void OnConnected(int err, SelectionKey key) {
			events.add("connect " + err);
		}

		public void OnWrite(SelectionKey key) {
			events.add("write");
			// Switching to read stops further write events on this key.
			key.interestOps(SelectionKey.OP_READ);
		}

		public void OnRead(SelectionKey key) {
			try {
				((SocketChannel) key.channel()).read(java.nio.ByteBuffer.allocate(64));
			} catch (Exception e) {
			}
			events.add("read");
			// Clearing the interest set keeps the key quiet after one read.
			key.interestOps(0);
		}

		String next() throws InterruptedException {
			// well under the worker's 10 s select, so a registration must wake it
			return events.poll(3, TimeUnit.SECONDS);
		}
	}

	@Test
	public void eventsReachTheAttachedHandlerAndStopEndsTheWorker() throws Exception {
		NioEngine engine = NioEngine.Instance();
		engine.Start(Robolectric.buildService(PushMessageService2.class).get());
		Thread.sleep(300); // the worker now waits in select()
		// Port 0 lets the system pick a free port.
		ServerSocket server = new ServerSocket(0);
		Recorder recorder = new Recorder();
		SocketChannel channel = NioEngine.CreateChannel();
		channel.connect(new InetSocketAddress("localhost", server.getLocalPort()));
		SelectionKey key = engine.RegisterChannel(channel, SelectionKey.OP_CONNECT, recorder);
		Socket peer = server.accept();
		assertEquals("connect 0", recorder.next());

		key.interestOps(SelectionKey.OP_WRITE);
		// The wakeup makes the worker select again with the new interest set.
		engine.selector.wakeup();
		assertEquals("write", recorder.next());
		peer.getOutputStream().write('x');
		engine.selector.wakeup();
		assertEquals("read", recorder.next());

		// The listener on this port is closed next, so connecting to it is refused.
		int closedPort = server.getLocalPort();
		peer.close();
		server.close();
		Recorder refused = new Recorder();
		SocketChannel lost = NioEngine.CreateChannel();
		lost.connect(new InetSocketAddress("localhost", closedPort));
		engine.RegisterChannel(lost, SelectionKey.OP_CONNECT, refused);
		assertEquals("connect -1", refused.next());

		Selector selector = engine.selector;
		// The worker is found by a class name ending in ServiceThread, and it is captured before
		// Stop.
		Thread worker = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("ServiceThread")).findFirst().get();
		engine.Stop();
		assertFalse(worker.isAlive());
		assertFalse(selector.isOpen());
		assertNull(engine.selector);
		// Once stopped, the engine returns null instead of registering.
		assertNull(engine.RegisterChannel(NioEngine.CreateChannel(), SelectionKey.OP_CONNECT, recorder));
		channel.close();
		lost.close();
	}

	@Test
	public void throwingHandlerReleasesTheWakeLockAndStopEndsBusyPasses() throws Exception {
		NioEngine engine = NioEngine.Instance();
		engine.Start(Robolectric.buildService(PushMessageService2.class).get());
		ServerSocket server = new ServerSocket(0);
		Recorder busy = new Recorder() {
			public void OnConnected(int err, SelectionKey key) {
				super.OnConnected(err, key);
				throw new IllegalStateException("handler fault");
			}

			public void OnWrite(SelectionKey key) {
				// With OP_WRITE left set, every select pass returns at once.
				events.add("write"); // stays writable: every pass has an event
			}
		};
		SocketChannel channel = NioEngine.CreateChannel();
		channel.connect(new InetSocketAddress("localhost", server.getLocalPort()));
		SelectionKey key = engine.RegisterChannel(channel, SelectionKey.OP_CONNECT, busy);
		assertEquals("connect 0", busy.next());
		long end = System.currentTimeMillis() + 3000;
		// Polls for up to 3 s until the latest wake lock is released after the handler threw.
		while (ShadowPowerManager.getLatestWakeLock().isHeld() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		key.interestOps(SelectionKey.OP_WRITE);
		engine.selector.wakeup();
		assertEquals("write", busy.next());
		// Stop runs on its own thread, so a Stop that hangs on the busy worker fails the join
		// check instead of hanging the test.
		Thread stop = new Thread(engine::Stop);
		stop.start();
		stop.join(5000);
		assertFalse(stop.isAlive());
		channel.close();
		server.close();
	}
}
