/*
 * Drives ConnectionCntMgr from the test thread and from helper threads that block in acquire. Each
 * test checks the waiting-thread count and the "true" or "false" text each call leaves in the
 * StringBuffer it is given. checkAvailable and makeAvailable are called directly to reach the
 * queued object. Every threaded test has a timeout, so a lost wake-up fails the test instead of
 * hanging it.
 */
package com.ibm.di.dispatcher.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Admission of assembly-line runs by the global count, the per-resource count and a bounded
 * waiting queue.
 */
public class ConnectionCntMgrTest {

	@Test(timeout = 10000)
	public void acquireWaitsForAReleaseWhenTheGlobalCountIsUsedUp() throws Exception {
		// With this manager only one run is admitted at a time, so the first acquire takes the
		// slot and the next one must wait.
		final ConnectionCntMgr mgr = new ConnectionCntMgr(1, 0);
		StringBuffer granted = new StringBuffer("true");
		mgr.acquire("host1", "r1", 2, granted);
		StringBuffer waited = new StringBuffer("true");
		// startWaiter returns only after the thread is WAITING, so the waiting count is stable
		// when it is asserted.
		Thread second = startWaiter(mgr, "host2", waited);
		assertEquals(1, mgr.getWaitingThreads());
		// Releasing host1 hands its slot to the blocked waiter; its acquire then returns and
		// leaves "true" in its buffer.
		mgr.release("host1");
		second.join(5000);
		assertEquals(Thread.State.TERMINATED, second.getState());
		assertEquals(0, mgr.getWaitingThreads());
		assertEquals("true", granted.toString());
		assertEquals("true", waited.toString());
	}

	@Test(timeout = 10000)
	public void aGrantBeforeTheWaiterWaitsIsNotLost() throws Exception {
		ConnectionCntMgr mgr = new ConnectionCntMgr(1, 0);
		StringBuffer result = new StringBuffer("true");
		// Returns null when the run is admitted at once, and otherwise the object the request is
		// queued on.
		assertNull(mgr.checkAvailable("host1", "r1", 1, result));
		Object queued = mgr.checkAvailable("host1", "r2", 1, result);
		// The grant arrives before anyone waits on the queued object. waitInfinite is private and
		// reached by reflection, and it must return at once instead of blocking until the timeout.
		mgr.release("host1");
		Method waitInfinite = queued.getClass().getDeclaredMethod("waitInfinite");
		waitInfinite.setAccessible(true);
		waitInfinite.invoke(queued);
		assertEquals(0, mgr.getWaitingThreads());
	}

	@Test(timeout = 10000)
	public void anInterruptedWaiterIsRefusedAndGivesBackAGrantedSlot() throws Exception {
		ConnectionCntMgr mgr = new ConnectionCntMgr(1, 0);
		mgr.acquire("host1", "r1", 2, new StringBuffer("true"));
		StringBuffer waited = new StringBuffer("true");
		Thread waiter = startWaiter(mgr, "host2", waited);
		// An interrupt while waiting makes acquire give up, write "false" and leave the queue.
		waiter.interrupt();
		waiter.join();
		assertEquals("false", waited.toString());
		assertEquals(0, mgr.getWaitingThreads());
		// Granted without a wake-up yet, then interrupted: the slot goes back.
		waited = new StringBuffer("true");
		waiter = startWaiter(mgr, "host2", waited);
		// makeAvailable grants the freed slot to the waiter before it wakes. The interrupt then
		// refuses the waiter, and host3 being admitted afterwards shows that the slot was handed
		// back.
		assertNotNull(mgr.makeAvailable("host1"));
		waiter.interrupt();
		waiter.join();
		assertEquals("false", waited.toString());
		StringBuffer next = new StringBuffer("true");
		assertNull(mgr.checkAvailable("host3", "r4", 1, next));
		assertEquals("true", next.toString());
	}

	private static Thread startWaiter(final ConnectionCntMgr mgr, final String resource, final StringBuffer result)
			throws InterruptedException {
		Thread waiter = new Thread() {
			public void run() {
				mgr.acquire(resource, "w", 2, result);
			}
		};
		waiter.start();
		// Polls every 10 ms until the thread has blocked inside acquire.
		while (waiter.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		return waiter;
	}

	@Test
	public void perResourceCountQueuesAndTheQueueLimitRefuses() throws Exception {
		// The third argument of 1 allows host1 a single run, so its second request queues even
		// though the global count still has room.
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
