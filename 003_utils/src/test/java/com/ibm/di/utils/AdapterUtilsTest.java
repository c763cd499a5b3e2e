/*
 * Checks the string, masking and error helpers used by assembly-line scripts by calling static
 * methods of AdapterUtils, LDAPAdapterUtils, PeopleToolsAdapterUtils and StringUtility with fixed
 * inputs and comparing exact results. No test shares state with another. Where two classes offer
 * the same DN helper, both are run on the same inputs so that their agreement, or their one
 * difference, is pinned down.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The DN helpers, password masking and error handler that assembly-line scripts call.
 */
public class AdapterUtilsTest {

	@Test
	public void rdnValueStopsAtTheFirstUnescapedCommaOutsideQuotes() {
		// Each row is {DN, expected value}. The value runs from just after the first '=' to the
		// first comma that is neither escaped nor inside double quotes. Leading spaces and the
		// quotes are kept, so "cn= \"Doe, John\"" gives " \"Doe, John\"". A string with no '='
		// gives "".
		String[][] dnValue = { { "uid=jdoe,ou=people,o=x", "jdoe" }, { "uid=jdoe", "jdoe" },
				{ "cn=Doe\\, John,o=x", "Doe\\, John" }, { "cn=\"Doe, John\",o=x", "\"Doe, John\"" },
				{ "cn= \"Doe, John\"", " \"Doe, John\"" }, { "jdoe", "" } };
		for (int i = 0; i < dnValue.length; i++) {
			// The DN is the assertion message, so a failure names the row that broke.
			assertEquals(dnValue[i][0], dnValue[i][1], AdapterUtils.extractRDNValue(dnValue[i][0]));
			assertEquals(dnValue[i][0], dnValue[i][1], LDAPAdapterUtils.fExtractRDNValue(dnValue[i][0]));
		}
		// The attribute ends at the first '=', so the second '=' in "cn=a=b" stays in the value.
		assertEquals("cn", AdapterUtils.extractRDNAttribute("cn=a=b,o=x"));
		assertEquals("cn", LDAPAdapterUtils.fExtractRDNAttribute("cn=a=b,o=x"));
		// Without an '=' the attribute helpers differ.
		assertEquals("jdoe", AdapterUtils.extractRDNAttribute("jdoe"));
		assertEquals("", LDAPAdapterUtils.fExtractRDNAttribute("jdoe"));
	}

	@Test
	public void escapeDNValueEscapesEachSpecialCharacter() {
		// A backslash goes before each of , + = ; # < >, and the letters are unchanged.
		assertEquals("a\\,b\\+c\\=d\\;e\\#f\\<g\\>h", AdapterUtils.escapeDNValue("a,b+c=d;e#f<g>h"));
	}

	@Test
	public void maskPwdInWorkMasksACloneOnly() {
		Entry work = new Entry();
		work.setAttribute("eruid", "jdoe");
		work.setAttribute("userPassword", "secret");
		// The operation code is set so the test can show that the masked copy keeps it.
		work.getAttribute("userPassword").setOper('a');
		work.setAttribute("erPwdHint", "hint");
		Entry masked = AdapterUtils.maskPwdInWork(work);
		assertEquals("jdoe", masked.getString("eruid"));
		assertEquals("****", masked.getString("userPassword"));
		assertEquals('a', masked.getAttribute("userPassword").getOper());
		// The hint attribute is masked as well as userPassword, while eruid keeps its value.
		assertEquals("****", masked.getString("erPwdHint"));
		// The input entry still holds the plain password, so the masking was applied to a copy.
		assertEquals("secret", work.getString("userPassword"));
	}

	@Test
	public void defaultOnErrorHandlerTurnsWorkIntoAFailureUnlessFlagIsOne() {
		Entry work = new Entry();
		work.setAttribute("eruid", "jdoe");
		Entry error = new Entry();
		error.setAttribute("message", "no such host");
		// With flag 1 the work entry is left as it was, with only eruid in it.
		PeopleToolsAdapterUtils.DefaultOnErrorHandler(1, work, "com.example.ADD_FAILED", error);
		assertEquals("[eruid]", Arrays.toString(work.getAttributeNames()));
		// With flag 0 every attribute is removed and the failure goes into properties: status 2,
		// reason 100, the message id as given, and one argument made from "Error while adding
		// user: " and the error entry's message.
		PeopleToolsAdapterUtils.DefaultOnErrorHandler(0, work, "com.example.ADD_FAILED", error);
		assertEquals(0, work.size());
		assertEquals(Integer.valueOf(2), work.getProperty("STATUSCODE"));
		assertEquals(Integer.valueOf(100), work.getProperty("REASONCODE"));
		assertEquals("com.example.ADD_FAILED", work.getProperty("REASON_MESSAGE"));
		assertEquals(new Vector<String>(Arrays.asList("Error while adding user: no such host")),
				work.getProperty("REASON_MESSAGE_ARGS"));
	}

	@Test
	public void compactDropsSpacesButNotTabs() {
		assertEquals("abc", StringUtility.compact("  a b  c "));
		// Only space characters are removed, so the tab between a and b survives.
		assertEquals("a\tb", StringUtility.compact("a \tb"));
	}
}
