package com.ibm.di.dispatcher.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The cache keeps its objects in CacheEntry records and evicts the oldest when full.
 */
public class SimpleMultiCacheTest {

	@Test
	public void fullCacheEvictsOldestAndRemoveTakesNewest() throws Exception {
		final List<Object> evicted = new ArrayList<Object>();
		SimpleMultiCache cache = SimpleMultiCache.createInstance("SimpleMultiCacheTest", 3600, new Evictor() {
			public boolean evict(Object object, long lastUsedTime) {
				return evicted.add(object);
			}
		}, 2);
		cache.add("a", "a1");
		Thread.sleep(5);
		cache.add("b", "b1");
		cache.add("b", "b2");
		assertEquals(1, evicted.size());
		assertEquals("a1", evicted.get(0));
		assertNull(cache.remove("a"));
		assertEquals("b2", cache.remove("b"));
	}
}
