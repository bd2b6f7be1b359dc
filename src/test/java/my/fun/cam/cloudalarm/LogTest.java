/*
 * Checks the logging helpers' files in TestUtil's SD folder. It covers which of the main, user and
 * service logs a line reaches by tag and method, how exceptions are written, rotation of an
 * oversized file into one _b backup, and the web-operation list's start/end bookkeeping, including
 * unique IDs across threads.
 */
package my.fun.cam.cloudalarm;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
	/**
	 * Matches a log line's prefix: a yyyy-MM-dd HH:mm:ss timestamp, a colon, and the tag in
	 * brackets. Every call here passes the tag t.
	 */
	static final String LINE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d: \\[t\\] ";

	@Before
	public void setUp() {
		TestUtil.reset();
	}

	static String read(String name) throws Exception {
		File f = new File(TestUtil.sdFolder(), name);
		// A missing file reads as empty, so absence checks hold before any write.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	static boolean has(String name, String text) throws Exception {
		// (?s) lets . cross lines, and the optional group lets the match start on any line. text
		// is itself a regex, so callers escape dots, and the line must end in CRLF.
		return read(name).matches("(?s)(.*\r\n)?" + LINE + text + "\r\n.*");
	}

	@Test
	public void linesGoToMainServiceAndUserFiles() throws Exception {
		// With mlog, MyLog writes to the main and user files and MyLogS only to the service file.
		// With i, MyLog writes only to the user file and MyLogS nowhere. A null message must not
		// throw.
		ValtaBexApplication.MyLog("mlog", "t", "main line");
		ValtaBexApplication.MyLogS("mlog", "t", "service line");
		ValtaBexApplication.MyLog("i", "t", "user only");
		ValtaBexApplication.MyLogS("i", "t", "nowhere");
		ValtaBexApplication.MyLog("mlog", "t", null);
		assertTrue(has("mylog.txt", "main line") && has("mylog_u.txt", "main line"));
		assertTrue(has("mylog_service.txt", "service line"));
		assertFalse(read("mylog_u.txt").contains("service line") || read("mylog.txt").contains("service line"));
		assertTrue(has("mylog_u.txt", "user only") && !read("mylog.txt").contains("user only"));
		assertFalse((read("mylog.txt") + read("mylog_u.txt") + read("mylog_service.txt")).contains("nowhere"));
	}

	@Test
	public void throwableWritesFramesOnlyInMainLog() throws Exception {
		Exception e = new Exception("bad thing");
		// Both calls record the message and exception text, but only MyLog adds stack frames,
		// matched here by this method's own frame.
		ValtaBexApplication.MyLog("mlog", "t", "caught", e);
		ValtaBexApplication.MyLogS("mlog", "t", "caught2", e);
		assertTrue(has("mylog.txt", "caught") && has("mylog.txt", "bad thing"));
		assertTrue(has("mylog.txt", "my\\.fun\\.cam\\.cloudalarm\\.LogTest\\.throwableWritesFramesOnlyInMainLog\\(LogTest\\.java:\\d+\\)"));
		assertTrue(has("mylog_service.txt", "caught2") && has("mylog_service.txt", "bad thing"));
		assertFalse(read("mylog_service.txt").contains("LogTest.java"));
	}

	static void sparse(String name, long size) throws Exception {
		// setLength gives the file that size without writing data, which fakes a large log
		// quickly.
		try (RandomAccessFile f = new RandomAccessFile(new File(TestUtil.sdFolder(), name), "rw")) {
			f.setLength(size);
		}
	}

	@Test
	public void filePastItsSizeMovesToSingleBackup() throws Exception {
		// big is 40 MiB (41943040 bytes) and user is 1 MiB. The main and service files sit one
		// byte past big, so the next write moves each to its _b file, replacing the 5-byte backup,
		// and starts a fresh file with one short line.
		long big = 40L << 20, user = 1L << 20;
		sparse("mylog.txt", big + 1);
		sparse("mylog_b.txt", 5);
		sparse("mylog_service.txt", big + 1);
		sparse("mylog_u.txt", user);
		ValtaBexApplication.MyLog("mlog", "t", "after");
		ValtaBexApplication.MyLogS("mlog", "t", "after");
		assertEquals(big + 1, new File(TestUtil.sdFolder(), "mylog_b.txt").length());
		assertEquals(big + 1, new File(TestUtil.sdFolder(), "mylog_service_b.txt").length());
		assertTrue(has("mylog.txt", "after") && read("mylog.txt").length() < 100);
		assertTrue(has("mylog_service.txt", "after") && read("mylog_service.txt").length() < 100);
		// the user file at exactly its limit stays; one more line takes it past
		assertFalse(new File(TestUtil.sdFolder(), "mylog_u_b.txt").exists());
		// The mlog line above also went to the user file and took it past 1 MiB, so this write
		// moves it to the backup first.
		ValtaBexApplication.MyLog("i", "t", "later");
		assertTrue(new File(TestUtil.sdFolder(), "mylog_u_b.txt").length() > user);
		assertTrue(has("mylog_u.txt", "later") && read("mylog_u.txt").length() < 100);
	}

	@Test
	public void webOperationStaysUntilItsIdEnds() throws Exception {
		int a = ValtaBexApplication.StartWebOperation("http://a", "x=1");
		int b = ValtaBexApplication.StartWebOperation("http://b", "");
		// Ending an ID unlike either started one leaves both listed, and each later end removes
		// only its own ID.
		ValtaBexApplication.EndWebOperation(a + b + 1000, "200", "");
		assertTrue(ids().contains(a) && ids().contains(b));
		ValtaBexApplication.EndWebOperation(a, "200", "{}");
		assertFalse(ids().contains(a));
		assertTrue(ids().contains(b));
		ValtaBexApplication.EndWebOperation(b, "200", "{}");
		assertFalse(ids().contains(b));

		// Four threads start 500 operations each, and all 2000 IDs must differ. The set is
		// synchronized because the threads add to it at once.
		Set<Integer> seen = java.util.Collections.synchronizedSet(new HashSet<>());
		List<Thread> threads = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			Thread t = new Thread(() -> {
				for (int j = 0; j < 500; j++)
					seen.add(ValtaBexApplication.StartWebOperation("http://c", ""));
			});
			threads.add(t);
			t.start();
		}
		for (Thread t : threads)
			t.join();
		assertEquals(2000, seen.size());
		for (int id : seen)
			ValtaBexApplication.EndWebOperation(id, "200", "");
		assertTrue(java.util.Collections.disjoint(ids(), seen));
	}

	static Set<Integer> ids() {
		// Copies logList while holding mutexWebOperationLog, so the copy is not taken in the
		// middle of a change made under that lock.
		synchronized (ValtaBexApplication.mutexWebOperationLog) {
			Set<Integer> ids = new HashSet<>();
			for (ValtaBexApplication.WebOperationLog log : ValtaBexApplication.logList)
				ids.add(log.logID);
			return ids;
		}
	}
}
