/*
 * Robolectric tests of StreamPlayer. They encode solid-colour H.264 streams with jcodec, feed them
 * through onVideoFrameReady and onAudioFrameReady, and check what the display callbacks receive
 * and when. Every test shares the player p, the latch hold that a blocking callback waits on, the
 * semaphore held that each callback call releases, and the shown and heard lists. idle and waitFor
 * poll until a player thread sleeps in its run loop, and start uses them so frames are fed only
 * once both threads are running.
 */
package com.ValtaBex.Core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import my.fun.cam.cloudalarm.AccountCameraVideoActivity;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
	// YUV - 128 and the RGB565 pixel (top three bits of each colour) they decode to
	static final int[] RED = {-52, -43, 127, 0xE000}, BLUE = {-99, 127, -21, 0x001C};
	StreamPlayer p = new StreamPlayer();
	/**
	 * A blocking callback waits here for up to 30 s. tearDown opens it before Stop, so a held
	 * callback cannot keep a player thread waiting.
	 */
	CountDownLatch hold = new CountDownLatch(1);
	/**
	 * Released once per callback call, so tryAcquire(n) shows that n callbacks have begun.
	 */
	Semaphore held = new Semaphore(0);
	List<int[]> shown = Collections.synchronizedList(new ArrayList<>());
	List<Integer> heard = Collections.synchronizedList(new ArrayList<>());

	@After
	public void tearDown() {
		hold.countDown();
		p.Stop();
	}

	/** Callbacks that record what they get; when told to, the first call holds its thread until hold opens. */
	void callbacks(boolean block) {
		p.SetVideoDisplayCallback((d, o, n) -> {
			// Each entry is {length, pixel}: the first two bytes are read as a little-endian
			// RGB565 value, and 0xE71C keeps the top three bits of red (0xE000), green (0x0700)
			// and blue (0x001C).
			shown.add(new int[] {n, ((d[0] & 0xff) | (d[1] & 0xff) << 8) & 0xE71C});
			// Only the first call blocks, and only when block is true. Later calls just release
			// held.
			await(block && shown.size() == 1);
		});
		p.SetAudioDisplayCallback((d, o, n) -> {
			heard.add(n);
			await(block && heard.size() == 1);
		});
	}

	void await(boolean block) {
		// held is released before the wait, so the test sees a callback even while it is blocked.
		// An interrupt ends the wait silently.
		held.release();
		try {
			if (block)
				hold.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Fills Y, U and V with c[0..2] as bytes, then encodes the same picture n times into a w*h*2
	 * buffer, copying each frame's bytes out.
	 */
	static byte[][] stream(int w, int h, int n, int[] c) {
		Picture pic = Picture.create(w, h, ColorSpace.YUV420J);
		for (int i = 0; i < 3; i++)
			Arrays.fill(pic.getPlaneData(i), (byte) c[i]);
		H264Encoder enc = H264Encoder.createH264Encoder();
		byte[][] out = new byte[n][];
		for (int i = 0; i < n; i++) {
			ByteBuffer b = enc.encodeFrame(pic, ByteBuffer.allocate(w * h * 2)).getData();
			b.get(out[i] = new byte[b.remaining()]);
		}
		return out;
	}

	void play(byte[]... frames) {
		for (byte[] f : frames)
			p.onVideoFrameReady(f, 0, f.length, 0);
	}

	void audio() {
		p.onAudioFrameReady(new byte[32], 0, 32, 0);
	}

	static void waitFor(String what, BooleanSupplier c) throws InterruptedException {
		// The deadline is 60 s. The assertion fails with the label once it passes.
		long end = System.nanoTime() + 60_000_000_000L;
		while (!c.getAsBoolean()) {
			assertTrue(what, System.nanoTime() < end);
			Thread.sleep(2);
		}
	}

	/** Waits until a thread of the class sleeps in its run loop with an empty queue; returns it. */
	static Thread idle(Class<?> c) throws InterruptedException {
		// A one-element array, so the lambda can hand back the thread it found.
		Thread[] t = {null};
		waitFor(c.getSimpleName() + " idle", () -> {
			for (Thread x : Thread.getAllStackTraces().keySet()) {
				if (!c.isInstance(x))
					continue;
				boolean sleeping = false;
				// The stack is walked from the top. java. and jdk. frames are skipped and a
				// Thread.sleep frame is noted. The first other frame decides: the thread counts
				// only if it was sleeping and that frame is class c itself.
				for (StackTraceElement e : x.getStackTrace()) {
					String k = e.getClassName();
					if (k.equals("java.lang.Thread") && e.getMethodName().startsWith("sleep"))
						sleeping = true;
					else if (!k.startsWith("java.") && !k.startsWith("jdk.")) {
						if (sleeping && k.equals(c.getName()))
							t[0] = x;
						break;
					}
				}
			}
			return t[0] != null;
		});
		return t[0];
	}

	void start() throws Exception {
		p.Start();
		idle(StreamPlayer.PlayerVideoThread.class);
		idle(StreamPlayer.PlayerAudioThread.class);
	}

	@Test
	public void videoIsDecodedToRgb565AfterSixSkippedAndStopEndsThreads() throws Exception {
		// An undecided HD/SD state with isHD set, so the test sees the player decide SD for a
		// 640x480 stream and clear isHD.
		AccountCameraVideoActivity.isHD_SD_First = 0;
		AccountCameraVideoActivity.isHD = true;
		int[] messages = {0};
		// Counts messages with what 8888. They reach this handler only when the test idles the
		// main looper.
		p.videoHandler = new Handler(Looper.getMainLooper(), m -> {
			if (m.what == 8888)
				messages[0]++;
			return true;
		});
		callbacks(false);
		start();
		play(stream(640, 480, 8, RED));
		waitFor("a frame shown", () -> !shown.isEmpty());
		Thread video = idle(StreamPlayer.PlayerVideoThread.class), audio = idle(StreamPlayer.PlayerAudioThread.class);
		// 8 frames: 7 decoded (the last waits for the next), the first 6 pictures skipped
		assertEquals(1, shown.size());
		// 614400 is 640*480*2, the byte length of one RGB565 frame.
		assertArrayEquals(new int[] {614400, RED[3]}, shown.get(0));
		assertFalse(AccountCameraVideoActivity.isHD);
		assertEquals(1, AccountCameraVideoActivity.isHD_SD_First);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages[0]);

		p.Stop();
		assertFalse(video.isAlive() || audio.isAlive());
		// After Stop, AVPlay for type 0 or 1 reaches no callback.
		p.AVPlay(0, new byte[2], 0, 2);
		p.AVPlay(1, new byte[2], 0, 2);
		assertEquals(1, shown.size());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void streamIsMarkedHdOnlyWhileUndecided() throws Exception {
		// A value of 1 means already decided, so the first 8 HD frames leave isHD false. Setting
		// it back to 0 before the ninth frame lets the player mark the stream HD.
		AccountCameraVideoActivity.isHD_SD_First = 1;
		AccountCameraVideoActivity.isHD = false;
		callbacks(false);
		start();
		byte[][] hd = stream(1280, 720, 9, RED);
		play(Arrays.copyOf(hd, 8));
		waitFor("a frame shown", () -> !shown.isEmpty());
		// 1843200 is 1280*720*2.
		assertEquals(1843200, shown.get(0)[0]);
		assertFalse(AccountCameraVideoActivity.isHD);
		AccountCameraVideoActivity.isHD_SD_First = 0;
		play(hd[8]);
		waitFor("HD or SD decided", () -> AccountCameraVideoActivity.isHD_SD_First == 1);
		assertTrue(AccountCameraVideoActivity.isHD);
	}

	@Test
	public void fullQueueDropsToNextKeyFrameAndFlushesAudio() throws Exception {
		byte[][] red = stream(64, 48, 8, RED), blue = stream(64, 48, 2, BLUE);
		// A copy of the first frame, so red[7] is a key frame as well.
		red[7] = red[0].clone();
		red[7][4] = blue[0][4] = 0x47; // key frames as the code knows them
		for (int i = 0; i < 60; i++)
			play(red[1]); // before Start: dropped, else their overflow would trim the red frames
		callbacks(true);
		start();
		play(red);
		audio();
		// One video and one audio callback are now blocked, so every later frame stays queued.
		assertTrue("both threads held", held.tryAcquire(2, 60, TimeUnit.SECONDS));
		// red[7] is queued; 58 more and the next make 60: that one drops red[7], so the next key
		// frame is blue, and flushes the audio before it
		for (int i = 0; i < 58; i++)
			play(red[1]);
		audio();
		play(red[1]);
		audio();
		play(blue);
		hold.countDown();
		waitFor("a second frame shown", () -> shown.size() > 1);
		// The second frame shown is blue, so the red frames between the drop and the blue key
		// frame were never shown.
		assertEquals(BLUE[3], shown.get(1)[1]);
		idle(StreamPlayer.PlayerAudioThread.class);
		// The two entries are the held first audio frame and the one queued after the overflow.
		// Each 32-byte input is reported with length 320.
		assertEquals(Arrays.asList(320, 320), heard);
	}

	@Test
	public void audioIsDecodedAndNullFlushesQueue() throws Exception {
		callbacks(true);
		start();
		audio();
		assertTrue("audio thread held", held.tryAcquire(60, TimeUnit.SECONDS));
		audio();
		// A null audio frame empties the audio queue, so the second audio frame is never decoded.
		p.onAudioFrameReady(null, 0, 0, 0);
		hold.countDown();
		idle(StreamPlayer.PlayerAudioThread.class);
		assertEquals(Arrays.asList(320), heard);
	}
}
