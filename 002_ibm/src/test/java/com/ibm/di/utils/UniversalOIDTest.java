/*
 * Checks OIDs from UniversalOIDManager and UniversalOIDGeneratorTimeBased. The string form must be
 * a version-1, variant-2 UUID whose timestamp falls near the current time. It must parse back
 * through the String constructor into an OID with equal value, hashCode and text. IDs made
 * concurrently from separate generators and the shared manager must all differ.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;

/**
 * Object identifiers from the manager's time based generator.
 */
public class UniversalOIDTest {

	@Test
	public void stringFormIsDceTimeBasedAndParsesBack() {
		long before = System.currentTimeMillis();
		UniversalOID oid = UniversalOIDManager.singleton().createOID();
		String s = oid.toString();
		assertTrue(s, s.matches("[0-9a-f]{8}-[0-9a-f]{4}-1[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}"));
		UUID uuid = UUID.fromString(s);
		assertEquals(1, uuid.version());
		assertEquals(2, uuid.variant());
		// UUID.timestamp counts 100-nanosecond units from the Gregorian calendar's start.
		// Subtracting this offset moves the count to the Unix epoch, and dividing by 10000 turns
		// it into milliseconds.
		long millis = (uuid.timestamp() - 122192928000000000L) / 10000;
		// The upper bound allows one second of slack against the clock read after creation.
		assertTrue(millis >= before && millis <= System.currentTimeMillis() + 1000);
		UniversalOID parsed = new UniversalOID(s);
		assertEquals(oid, parsed);
		assertEquals(oid.hashCode(), parsed.hashCode());
		assertEquals(s, parsed.toString());
	}

	@Test
	public void neverTheSameTwiceAcrossThreads() throws Exception {
		final Set<String> oids = Collections.synchronizedSet(new HashSet<String>());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread() {
				public void run() {
					// Each thread has its own generator and also draws from the shared singleton.
					// Four threads times 5000 rounds times two IDs must give 40000 distinct
					// strings, so the two sources may not collide with each other either.
					UniversalOIDGenerator generator = new UniversalOIDGeneratorTimeBased();
					for (int i = 0; i < 5000; i++) {
						oids.add(generator.createOID().toString());
						oids.add(UniversalOIDManager.singleton().createStringOID());
					}
				}
			};
			threads[t].start();
		}
		for (int t = 0; t < threads.length; t++) {
			threads[t].join();
		}
		assertEquals(threads.length * 10000, oids.size());
	}
}
