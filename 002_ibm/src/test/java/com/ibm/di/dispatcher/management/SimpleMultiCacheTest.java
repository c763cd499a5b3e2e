package com.ibm.di.dispatcher.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The cache keeps its objects in CacheEntry records and evicts the oldest when full.
 */
public class SimpleMultiCacheTest {

	private final List<Object> evicted = Collections.synchronizedList(new ArrayList<Object>());

	private SimpleMultiCache cache(String cacheID, long timeout, int size) {
		return SimpleMultiCache.createInstance(cacheID, timeout, new Evictor() {
			public boolean evict(Object object, long lastUsedTime) {
				return evicted.add(object);
			}
		}, size);
	}

	@Test
	public void fullCacheEvictsOldestAndRemoveTakesNewest() throws Exception {
		SimpleMultiCache cache = cache("SimpleMultiCacheTest", 3600, 2);
		cache.add("a", "a1");
		Thread.sleep(5);
		cache.add("b", "b1");
		cache.add("b", "b2");
		assertEquals(1, evicted.size());
		assertEquals("a1", evicted.get(0));
		assertNull(cache.remove("a"));
		assertEquals("b2", cache.remove("b"));
	}

	@Test
	public void expiredEntriesLeaveFirstWhenFullAndThroughThePurgeThread() throws Exception {
		SimpleMultiCache cache = cache("SimpleMultiCacheTimeoutTest", 1, 3);
		cache.add("a", "a1");
		Thread.sleep(1100);
		cache.add("b", "b1");
		cache.add("b", "b2");
		// Full: the expired a1 goes, and no other entry is taken besides it.
		cache.add("b", "b3");
		assertEquals(Arrays.asList("a1"), evicted);
		assertEquals(3, cache.getCachedAlCount());
		// The purge thread runs every 2 s and evicts what is older than 1 s.
		for (int i = 0; i < 50 && cache.getCachedAlCount() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList("a1", "b1", "b2", "b3"), evicted);
	}
}
