package com.ibm.di.dispatcher.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.di.entry.Entry;

import org.junit.Test;

/**
 * The component keeps the include-list attributes of an entry, and erAccountStatus.
 */
public class AILComponentTest {

	@Test
	public void keepsIncludedAttributesAndAccountStatus() throws Exception {
		Entry entry = new Entry();
		entry.setAttribute("eruid", "jdoe");
		entry.setAttribute("cn", "John Doe");
		entry.setAttribute("erpassword", "secret");
		entry.setAttribute("ERACCOUNTSTATUS", "0");
		entry.setAttribute("Mail", "jdoe@x");
		assertSame(entry, new AILComponent(" eruid, cn ,mail").perform(entry));
		// Names match exactly, so "Mail" is not kept by "mail".
		assertArrayEquals(new String[] { "eruid", "cn", "ERACCOUNTSTATUS" }, entry.getAttributeNames());
	}

	@Test
	public void emptyListOrNullEntryIsRefused() throws Exception {
		// An empty list built at run time is refused like the literal "".
		String[][] cases = { { "", "Missing attribute list" }, { new String(""), "Missing attribute list" },
				{ "cn", "Null Entry supplied to the component." } };
		for (int i = 0; i < cases.length; i++) {
			try {
				new AILComponent(cases[i][0]).perform(null);
				fail(cases[i][1]);
			} catch (Exception e) {
				assertEquals(cases[i][1], e.getMessage());
			}
		}
	}
}
