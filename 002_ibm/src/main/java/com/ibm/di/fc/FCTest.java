/*
 * Command-line check of FilterComponent. It builds an entry with multi-valued mail and description
 * attributes, runs it through a three-clause AND filter, and prints the entry returned by perform,
 * or null when the entry is filtered out.
 */
package com.ibm.di.fc;

import com.ibm.di.entry.Entry;

public class FCTest {

	public FCTest() {
	}

	public static void main(String[] args) throws Exception {
		FilterComponent fc = new FilterComponent("(&(eruid=jdoe)(description=none)(mail=mail1))");
		Entry entry = new Entry();
		entry.addAttributeValue("$dn","eruid=jdoe");
		entry.addAttributeValue("eruid", "jdoe");
		entry.addAttributeValue("mail", "mail1");
		entry.addAttributeValue("mail", "mail2");
		entry.addAttributeValue("sn", "doe");
		entry.addAttributeValue("givenname", "jdoe");
		entry.addAttributeValue("description", "idi");
		entry.addAttributeValue("description", "none");
		entry = (Entry) fc.perform(entry);
		System.out.println("Entry is:"+entry);
	}
}
