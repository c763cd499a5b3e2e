/*
 * Tests LDAPAdapterUtils with fixed inputs. Covered are: the base DN shared by two containers,
 * filter rewriting from the provisioning classes and naming attributes to target ones, DN
 * flattening, and copying a status entry into a work entry.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.di.entry.Entry;

import org.junit.Test;

public class LDAPAdapterUtilsTest {

	@Test
	public void baseDNIsTheCommonSuffixOfTheContainers() {
		// Compared from the end, o=x,c=us is common to both DNs, and ou=people differs from
		// ou=groups.
		assertEquals("o=x,c=us", LDAPAdapterUtils.determineBaseDN("ou=people,o=x,c=us", "ou=groups,o=x,c=us"));
		// No common trailing RDN gives an empty base DN.
		assertEquals("", LDAPAdapterUtils.determineBaseDN("o=a", "o=b"));
	}

	@Test
	public void transformFilterMapsClassesAndNamingAttributes() {
		// objectClass becomes lowercase, the account class maps to the account class argument,
		// eruid maps to uid, and the value JDoe is lowercased to jdoe.
		assertEquals("(&(objectclass=inetOrgPerson)(uid=jdoe))", LDAPAdapterUtils.transformFilter(
				"(&(objectClass=erLdapAccount)(eruid=JDoe))", "inetOrgPerson", "groupOfNames", "uid", "cn"));
		assertEquals("(|(objectclass=groupOfNames)(cn=admins))", LDAPAdapterUtils.transformFilter(
				"(|(objectclass=erLdapGroupAccount)(erLdapGroupName=admins))", "inetOrgPerson", "groupOfNames", "uid", "cn"));
		// The bare class filters stay (lowercased).
		assertEquals("(objectclass=erldapaccount)", LDAPAdapterUtils.transformFilter(
				"(objectclass=erLdapAccount)", "inetOrgPerson", "groupOfNames", "uid", "cn"));
	}

	@Test
	public void prepareDNDropsCommasAndEquals() {
		// "uid=jdoe,o=x" with each '=' and ',' removed is "uidjdoeox".
		assertEquals("uidjdoeox", LDAPAdapterUtils.fPrepareDN("uid=jdoe,o=x"));
	}

	@Test
	public void copyStatusToWorkMarksTheGroupNameUnchanged() {
		Entry status = new Entry();
		status.setAttribute("erLdapGroupName", "admins");
		Entry work = new Entry();
		LDAPAdapterUtils.copyStatusToWork(status, work);
		assertEquals("admins", work.getString("erLdapGroupName"));
		// The copied group name carries operation code 'u'.
		assertEquals('u', work.getAttribute("erLdapGroupName").getOper());
	}
}
