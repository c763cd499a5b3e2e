/*
 * Tests FilterComponent, which returns an entry that matches its LDAP filter and null for one that
 * does not. One test runs the FCTest program and checks that it prints a passed entry. The other
 * configures components through a "filter" parameter and checks matches, misses, a malformed
 * filter, a missing filter and a non-Entry input.
 */
package com.ibm.di.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The function component passes entries that match its LDAP filter and drops the others.
 */
public class FilterComponentTest {

	/**
	 * System.out is captured around main and restored in finally, so a failing main does not leave
	 * it redirected.
	 */
	@Test
	public void fcTestPassesTheMatchingEntry() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			FCTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(bytes.toString(), bytes.toString().contains("Entry is:{"));
	}

	/**
	 * The filter given to the constructor is not what matches here: configured(null) fails with a
	 * missing-filter error, so only the configuration parameter counts once a configuration is
	 * set.
	 */
	private static FilterComponent configured(String filter) throws Exception {
		FilterComponent fc = new FilterComponent("(cn=ignored)");
		RawConnectorConfig config = new RawConnectorConfig();
		if (filter != null) {
			config.setParameter("filter", filter);
		}
		fc.setConfiguration(config);
		fc.initialize(null);
		return fc;
	}

	@Test
	public void filterParameterDecidesAndBadInputIsRefused() throws Exception {
		Entry entry = new Entry();
		entry.setAttribute("eruid", "jdoe");
		entry.addAttributeValue("mail", "a@x");
		entry.addAttributeValue("mail", "b@x");
		// mail has two values, and the filter passes because one of them equals b@x.
		assertSame(entry, configured("(&(eruid=jdoe)(mail=b@x))").perform(entry));
		// Both branches fail because values are compared case-sensitively and mail is present, so
		// the entry is dropped and null comes back.
		assertNull(configured("(|(eruid=JDOE)(!(mail=*)))").perform(entry));
		try {
			configured("(eruid=jdoe").perform(entry);
			fail();
		} catch (LdapFilterRecognitionException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Bad filter format"));
		}
		try {
			configured(null).perform(entry);
			fail();
		} catch (Exception e) {
			assertEquals("Missing filter criteria.", e.getMessage());
		}
		try {
			// Any object other than an Entry is refused, even a string that looks like a matching
			// filter.
			configured("(eruid=jdoe)").perform("eruid=jdoe");
			fail();
		} catch (Exception e) {
			assertEquals("Non-Entry objects are not supported.", e.getMessage());
		}
	}
}
