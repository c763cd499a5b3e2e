/*
 * Tests of the connector pools. Two stress drivers are run and their printed output is searched
 * for consistent resources; the reaper must keep running while new pools are created; and a slot
 * the reaper frees must wake a caller waiting on a full stack. System.out is swapped for a buffer
 * around each test. The tests also change System.err, a system property and the singleton's
 * timeouts, and put them back.
 */
package com.ibm.di.dispatcher.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.di.connector.ConnectorInterface;

/**
 * The two stress drivers run their threads to the end against the pools and report every
 * resource consistent; their reaper threads stay behind, as they do in a real run.
 */
public class ConnectorPoolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Held so restoreOutput can put back the stream that was in place before this test.
	 */
	private final PrintStream out = System.out;

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void captureOutput() {
		// Autoflush, so each printed line is in the buffer before it is counted.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(out);
	}

	/** Runs main in a thread to its end and counts the resources it reports consistent. */
	private int consistentResources(Runnable main) throws Exception {
		Thread t = new Thread(main);
		t.start();
		// The 60 s limit makes a driver that never ends fail the assert instead of hanging the
		// run.
		t.join(60000);
		assertFalse("still running", t.isAlive());
		// The backreference requires both numbers to be equal: "... resported. 3 3" counts, "...
		// resported. 3 4" does not.
		Matcher m = Pattern.compile("(?m)^Consistent for \\S+ resported\\. (\\d+) \\1$").matcher(printed.toString());
		int n = 0;
		while (m.find()) {
			n++;
		}
		return n;
	}

	@Test
	public void connectorPoolStressTestEndsWithEveryResourceConsistent() throws Exception {
		assertEquals(ConnectorThread.numManagedResources, consistentResources(new Runnable() {
			public void run() {
				ConnectorPoolStressTest.main(new String[0]);
			}
		}));
	}

	@Test
	public void cpVectorStressTestRunsWithTheListenerPropertiesOfItdiHome() throws Exception {
		// The properties file goes in a temporary folder that ITDI_HOME points to, so the pool
		// manager reads the 1 s timeouts.
		FileWriter w = new FileWriter(new File(tmp.getRoot(), ConnectorPoolMgr.PROPERTIES_FILE));
		w.write("ConnectorSleepTimeOut=1\nReaperThreadTimeOut=1\n");
		w.close();
		System.setProperty(ConnectorPoolMgr.ITDI_HOME, tmp.getRoot().getPath());
		try {
			assertEquals(ConnectorVectorThread.numManagedResources, consistentResources(new Runnable() {
				public void run() {
					CPVectorStressTest.main(new String[0]);
				}
			}));
		} finally {
			// Cleared in finally so later tests do not read the temporary folder.
			System.clearProperty(ConnectorPoolMgr.ITDI_HOME);
		}
		// Reuse is newest first; a connector idle longer than the file's 1 s (default 120 s) is
		// closed by the reaper, and the pool then makes a new one.
		ConnectorPoolMgr cpm = ConnectorPoolMgr.getInstance();
		ConnectorWrapper first = cpm.getConnectorWrapper("reaped.example");
		ConnectorWrapper second = cpm.getConnectorWrapper("reaped.example");
		second.setValidConnector(true);
		cpm.releaseConnectorWrapper("reaped.example", first, false);
		cpm.releaseConnectorWrapper("reaped.example", second, false);
		ConnectorWrapper reused = cpm.getConnectorWrapper("reaped.example");
		// The wrapper released last is the one handed out first.
		assertSame(second, reused);
		cpm.releaseConnectorWrapper("reaped.example", reused, false);
		// 3.5 s is well past the 1 s limits, so the reaper has closed both idle wrappers.
		Thread.sleep(3500);
		ConnectorWrapper fresh = cpm.getConnectorWrapper("reaped.example");
		assertNotSame(first, fresh);
		assertNotSame(second, fresh);
		// Only second was marked valid; a new wrapper is not valid, which shows neither old
		// wrapper came back.
		assertFalse(fresh.isValidConnector());
		cpm.releaseConnectorWrapper("reaped.example", fresh, true);
	}

	@Test
	public void reaperOutlivesPoolsCreatedWhileItCopiesTheirIDs() throws Exception {
		// The loop creates many pools; their output is dropped, and restoreOutput puts System.out
		// back.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		ConnectorPoolManager cpm = ConnectorPoolManager.getInstance();
		cpm.setThreadTimeout(0);
		cpm.setConnectorTimeout(-1);
		Thread reaper = new Thread(cpm);
		// Daemon, so a reaper that keeps running does not hold the JVM open.
		reaper.setDaemon(true);
		reaper.start();
		long end = System.currentTimeMillis() + 1000;
		// Each pass creates a pool under a new id ("new0.example", "new1.example", ...) for up to
		// 1 s.
		for (int i = 0; reaper.isAlive() && System.currentTimeMillis() < end; i++) {
			String id = "new" + i + ".example";
			cpm.releaseConnectorWrapper(id, cpm.getConnectorWrapper(id));
		}
		// Read before the timeouts are reset, so the assert sees the reaper's state under the test
		// settings.
		boolean alive = reaper.isAlive();
		cpm.setThreadTimeout(ConnectorPoolManager.DEFAULT_REAPER_THREAD_TIMEOUT);
		cpm.setConnectorTimeout(ConnectorPoolManager.DEFAULT_CONNECTOR_TIMEOUT);
		assertTrue("reaper died", alive);
	}

	/** The reaper drops an idle connector whose close fails while all others are in use. */
	@Test
	public void stackSlotFreedByTheReaperServesAWaitingCaller() throws Exception {
		final ConnectorStack stack = new ConnectorStack();
		final ConnectorWrapper[] held = new ConnectorWrapper[6];
		// Five connectors are taken; the final total of 5 shows that is the stack's full size.
		for (int i = 0; i < 5; i++) {
			held[i] = stack.getConnector();
		}
		held[0].setConnector(new ConnectorInterface() {
			public void terminate() throws Exception {
				throw new Exception("closed");
			}
		});
		stack.releaseUsedConnectorToPool(held[0]);
		// The failed close is printed to System.err; holding that print keeps the reaper there.
		final CountDownLatch printing = new CountDownLatch(1);
		final CountDownLatch resume = new CountDownLatch(1);
		final Thread reaper = new Thread() {
			public void run() {
				stack.releaseTopConnector();
			}
		};
		PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				// Only the reaper's first byte blocks: it releases the test thread and then waits
				// on resume, so the reaper is paused in the middle of its print.
				if (Thread.currentThread() == reaper && printing.getCount() > 0) {
					printing.countDown();
					try {
						resume.await();
					} catch (InterruptedException e) {
					}
				}
			}
		}));
		Thread user = new Thread() {
			public void run() {
				held[5] = stack.getConnector();
			}
		};
		user.setDaemon(true);
		try {
			reaper.start();
			printing.await();
			user.start();
			// Busy-waits until the user thread is blocked in getConnector, so it is already
			// waiting when the reaper resumes.
			while (user.getState() != Thread.State.WAITING && user.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			resume.countDown();
			reaper.join();
		} finally {
			System.setErr(err);
		}
		user.join(1000);
		assertFalse("caller still waits", user.isAlive());
		// Still five: the connector the reaper dropped has been replaced by the one the user
		// thread got.
		assertEquals(5, stack.getTotalConnectorsSize());
	}
}
