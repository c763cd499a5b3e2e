/*
 * Tests OS400AdapterUtils on three tasks with fixed inputs: mapping target attribute names to
 * provisioning names, translating provisioning search filters into target filters, and deciding
 * which filters are refused. User profiles are selected by os400-gid=0 and groups by its negation.
 * Attribute names in filters are matched without regard to case, while values such as the class
 * name are checked in several cases.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OS400AdapterUtilsTest {

	@Test
	public void attributeNamesMapExactly() {
		// The map is filled by initmap before any lookup in this test.
		OS400AdapterUtils.initmap();
		assertEquals("eruid", OS400AdapterUtils.getItimSideAttrName("os400-profile"));
		assertEquals("erOS400IaspStorageInfo", OS400AdapterUtils.getItimSideAttrName("os400-IaspStorageInformation"));
		// Lookup is case-sensitive: the uppercase form of a known name gives null.
		assertNull(OS400AdapterUtils.getItimSideAttrName("OS400-PROFILE"));
		assertNull(OS400AdapterUtils.getItimSideAttrName("os400-unknown"));
	}

	@Test
	public void transformFilterTargetsUserProfiles() {
		// The attribute name matches in any case, and a presence filter on eruid selects all user
		// profiles.
		assertEquals("(os400-gid=0)", OS400AdapterUtils.transform_filter("(ERUID=*)"));
		// An id value, with or without a trailing wildcard, passes through on os400-profile.
		assertEquals("(os400-profile=abc*)", OS400AdapterUtils.transform_filter("(eruid=abc*)"));
		assertEquals("(os400-gid=0)", OS400AdapterUtils.transform_filter("(objectclass=erIDIOS400Account)"));
		// The group class becomes the negation of the user-profile filter.
		assertEquals("(!(os400-gid=0))", OS400AdapterUtils.transform_filter("(objectclass=erIDIOS400Group)"));
		assertEquals("(os400-gid=0)", OS400AdapterUtils.transform_filter("(objectClass=erIDIOS400Account)"));
		assertEquals("(!(os400-gid=0))", OS400AdapterUtils.transform_filter("(OBJECTCLASS=eridios400group)"));
	}

	@Test
	public void onlyClassFiltersAndProfilePrefixesAreSupported() {
		// Accepted are presence filters, class filters in any case, and an exact id or id prefix.
		String[] supported = { "(eruid=*)", "(objectclass=*)", "(OBJECTCLASS=erIDIOS400Group)", "(eruid=abc)", "(eruid=abc*)" };
		for (int i = 0; i < supported.length; i++) {
			assertFalse(supported[i], OS400AdapterUtils.filter_notSupported(supported[i]));
		}
		// Refused are null, empty, leading or inner wildcards, more than one filter, nested
		// parentheses, '&' or '|' in a value, other attributes and compound filters.
		String[] refused = { null, "", "(eruid=*12)", "(eruid=*12*)", "(eruid=a)(cn=b)", "(eruid=(uid>=1))",
				"(eruid=a&b)", "(eruid=a|b)", "(cn=abc)", "(&(eruid=a)(cn=b))" };
		for (int i = 0; i < refused.length; i++) {
			assertTrue(refused[i], OS400AdapterUtils.filter_notSupported(refused[i]));
		}
	}
}
