package com.ibm.di.dispatcher.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Admission of assembly-line runs by the global count, the per-resource count and a bounded
 * waiting queue.
 */
public class ConnectionCntMgrTest {

	@Test(timeout = 10000)
	public void acquireWaitsForAReleaseWhenTheGlobalCountIsUsedUp() throws Exception {
		final ConnectionCntMgr mgr = new ConnectionCntMgr(1, 0);
		StringBuffer granted = new StringBuffer("true");
		mgr.acquire("host1", "r1", 2, granted);
		final StringBuffer waited = new StringBuffer("true");
		Thread second = new Thread() {
			public void run() {
				mgr.acquire("host2", "r2", 2, waited);
			}
		};
		second.start();
		while (second.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		assertEquals(1, mgr.getWaitingThreads());
		mgr.release("host1");
		second.join(5000);
		assertEquals(Thread.State.TERMINATED, second.getState());
		assertEquals(0, mgr.getWaitingThreads());
		assertEquals("true", granted.toString());
		assertEquals("true", waited.toString());
	}

	@Test
	public void perResourceCountQueuesAndTheQueueLimitRefuses() throws Exception {
		ConnectionCntMgr mgr = new ConnectionCntMgr(3, 1);
		StringBuffer result = new StringBuffer("true");
		assertNull(mgr.checkAvailable("host1", "r1", 1, result));
		// host1 allows one run: the next one for it waits although the global count has room.
		Object queued = mgr.checkAvailable("host1", "r2", 1, result);
		assertNotNull(queued);
		// The queue holds one: the next request is refused, even one that could run.
		assertNull(mgr.checkAvailable("host2", "r3", 1, result));
		assertEquals("false", result.toString());
		// The released slot of host1 goes to the queued request.
		assertSame(queued, mgr.makeAvailable("host1"));
		assertEquals(0, mgr.getWaitingThreads());
		result = new StringBuffer("true");
		assertNull(mgr.checkAvailable("host2", "r4", 1, result));
		assertEquals("true", result.toString());
	}
}
