/*
 * Checks that generateALUniqueID joins the source, the function and a fresh version-1 UUID string
 * with underscores, and that two calls never give the same ID.
 */
package com.ibm.di.dispatcher.rmi;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UnixConnectorUniqueIDTest {

	@Test
	public void sourceAndFunctionBeforeAFreshOid() {
		String id = UnixConnectorUniqueID.generateALUniqueID("pool1.example", "ADD_ONLY");
		assertTrue(id, id.matches("pool1\\.example_ADD_ONLY_[0-9a-f]{8}-[0-9a-f]{4}-1[0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}"));
		assertNotEquals(id, UnixConnectorUniqueID.generateALUniqueID("pool1.example", "ADD_ONLY"));
	}
}
