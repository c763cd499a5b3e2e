/*
 * Exercises the LDAP filter interpreter end to end. The tests cover item filters with each
 * operator, values containing '=', spaces and escapes, nested &, | and !, optional
 * case-insensitive matching, and rejection of malformed strings. One test builds a tree by hand to
 * check how the AST walker flattens nested COMMA nodes. Others cover the dispatcher's Filter
 * wrapper and AttributeValueComparator with and without a ComparableFactory. Each match builds a
 * fresh entry, so the tests share no state.
 */
package com.ibm.di.fc.ldap.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.dispatcher.rmi.Filter;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.fc.ldap.filter.compare.AttributeValueComparator;
import com.ibm.di.fc.ldap.filter.compare.ComparableFactory;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterASTParser;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterScannerTokenTypes;

import antlr.ASTFactory;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * LDAP filters scanned, parsed and matched against an entry.
 */
public class LdapFilterInterpreterTest {

	/**
	 * mail has two values to cover any-value matching, note holds ')' and '*' for the escape
	 * tests, and age holds a number for the ordering tests.
	 */
	private static Entry account() {
		Entry e = new Entry();
		e.addAttributeValue("$dn", "eruid=jdoe,o=x");
		e.addAttributeValue("ObjectClass", "erAcct");
		e.addAttributeValue("cn", "John Doe");
		e.addAttributeValue("mail", "jdoe@x.org");
		e.addAttributeValue("mail", "john@y.org");
		e.addAttributeValue("age", "42");
		e.addAttributeValue("note", "a)b*c");
		return e;
	}

	private static boolean matches(String filter) throws Exception {
		// The false flag makes value comparisons case-sensitive.
		return new LdapFilterInterpreter(filter, false).match(account());
	}

	@Test
	public void itemFiltersOfEveryOperator() throws Exception {
		assertTrue(matches("(cn=John Doe)"));
		assertTrue(matches("(mail=john@y.org)"));
		// Equality must match the whole value, so a prefix of the cn does not match.
		assertFalse(matches("(cn=John)"));
		assertFalse(matches("(sn=Doe)"));
		assertTrue(matches("(mail=*)"));
		assertFalse(matches("(sn=*)"));
		assertTrue(matches("(cn=Jo*)"));
		assertTrue(matches("(cn=*Doe)"));
		assertTrue(matches("(cn=J*n*D*e)"));
		assertFalse(matches("(cn=*Smith*)"));
		// An equal value satisfies both >= and <=, while an attribute the entry lacks satisfies
		// neither.
		assertTrue(matches("(age>=42)"));
		assertTrue(matches("(age<=42)"));
		assertFalse(matches("(height>=42)"));
		// Approximate match is checked only through the statement's string form.
		assertEquals("(cn~=Jon)", new LdapFilterInterpreter("(cn~=Jon)", false).statement.toString());
	}

	@Test
	public void valuesKeepEqualsSpacesAndEscapes() throws Exception {
		// Values may contain '=' and ','. The lower-case objectclass finds ObjectClass even in
		// case-sensitive mode, so attribute names are matched without case.
		assertTrue(matches("(&($dn=eruid=jdoe,o=x)(objectclass=erAcct))"));
		// Spaces around the attribute name and value are trimmed.
		assertTrue(matches("( cn = John Doe )"));
		// The escaped ')' and '*' match literally, while the unescaped '*' after them in the next
		// filter is still a wildcard.
		assertTrue(matches("(note=a\\)b\\*c)"));
		assertTrue(matches("(note=a\\)b*)"));
		// '.' is a literal character, not a regular-expression wildcard.
		assertFalse(matches("(cn=J.hn*)"));
	}

	@Test
	public void andOrNotNest() throws Exception {
		assertTrue(matches("(&(cn=John Doe)(age=42)(mail=jdoe@x.org))"));
		assertFalse(matches("(&(cn=John Doe)(age=41))"));
		// Whitespace between sub-filters is allowed.
		assertTrue(matches("(| (cn=nobody) (age=42) )"));
		assertFalse(matches("(|(cn=nobody)(age=41))"));
		assertTrue(matches("(!(cn=nobody))"));
		assertFalse(matches("(!(cn=John Doe))"));
		assertTrue(matches("(|(&(cn=John Doe)(!(age=41)))(cn=nobody))"));
	}

	/**
	 * f.make treats the first array element as the root and the rest as its children, so this
	 * builds a node of the given type over the given subtrees.
	 */
	private static AST node(ASTFactory f, int type, String text, AST... children) {
		ASTArray nodes = new ASTArray(children.length + 1).add(f.create(type, text));
		for (int i = 0; i < children.length; i++) {
			nodes.add(children[i]);
		}
		return f.make(nodes);
	}

	private static AST equal(ASTFactory f, String attr, String value) {
		return node(f, LdapFilterScannerTokenTypes.EQ, "=", f.create(LdapFilterScannerTokenTypes.ATTR, attr),
				f.create(LdapFilterScannerTokenTypes.VALUE, value));
	}

	@Test
	public void walkerTakesTheOperandsOfACommaFollowedByASibling() throws Exception {
		ASTFactory f = new ASTFactory();
		int comma = LdapFilterScannerTokenTypes.COMMA;
		// The tree is & over COMMA(COMMA(cn, age), mail), a left-nested list of comma nodes. The
		// walker must flatten it into three operands kept in order.
		AST tree = node(f, LdapFilterScannerTokenTypes.AMP, "&", node(f, comma, "COMMA",
				node(f, comma, "COMMA", equal(f, "cn", "John Doe"), equal(f, "age", "42")), equal(f, "mail", "x")));
		LdapFilterASTParser walker = new LdapFilterASTParser();
		walker.traverseTree(tree);
		// The three operands print as a single list, followed by an empty second list.
		assertEquals("(&[(cn=John Doe), (age=42), (mail=x)][])", walker.getFilterStatement().toString());
	}

	@Test
	public void caseInsensitiveOnlyWhenAsked() throws Exception {
		Entry e = account();
		// With the flag set, equality and substring matching ignore case, including inside nested
		// & and | filters.
		assertFalse(new LdapFilterInterpreter("(cn=john doe)", false).match(e));
		assertTrue(new LdapFilterInterpreter("(cn=john doe)", true).match(e));
		assertFalse(new LdapFilterInterpreter("(cn=JOHN*)", false).match(e));
		assertTrue(new LdapFilterInterpreter("(cn=JOHN*)", true).match(e));
		assertTrue(new LdapFilterInterpreter("(&(objectclass=ERACCT)(cn=john doe))", true).match(e));
		assertTrue(new LdapFilterInterpreter("(|(cn=nobody)(&(age=42)(|(cn=x)(cn=john doe))))", true).match(e));
	}

	@Test
	public void malformedFiltersAreRefused() {
		// The cases are: empty text, missing parentheses, an extra closing one, two top-level
		// filters, no operator, an empty value, an unknown operator, a missing attribute, & with
		// no operands and a trailing backslash.
		String[] bad = { "", "cn=x", "(cn=x", "(cn=x))", "(cn=x)(sn=y)", "(cn)", "(cn=)", "(cn~x)",
				"(=x)", "(&)", "(cn=x\\" };
		for (int i = 0; i < bad.length; i++) {
			assertFalse(bad[i], LdapFilterInterpreter.isValid(bad[i]));
		}
		assertTrue(LdapFilterInterpreter.isValid("(|(cn=x)(!(sn>=y)))"));
	}

	@Test
	public void dispatcherFilterTurnsBadFilterIntoAgentError() throws Exception {
		// Filter wraps the interpreter. A blank filter string matches every entry, and a
		// DO_NOT_FILTER property of "true" skips matching altogether.
		assertTrue(new Filter("(objectclass=erAcct)", false).matches(account()));
		assertTrue(new Filter(" ", false).matches(account()));
		Entry unfiltered = account();
		unfiltered.setProperty("DO_NOT_FILTER", "true");
		assertTrue(new Filter("(cn=nobody)", false).matches(unfiltered));
		try {
			// A malformed filter reaches the caller as an ITDIAgentException whose entry carries
			// the REASONCODE property.
			new Filter("(objectclass=erAcct", false).matches(account());
			fail();
		} catch (ITDIAgentException e) {
			assertEquals(Integer.valueOf(108), e.getEntry().getProperty("REASONCODE"));
		}
	}

	@Test
	public void comparatorWithFactoryComparesBySyntax() {
		Attribute upper = new Attribute("member", "CN=A,O=X");
		Attribute lower = new Attribute("member", "cn=a,o=x");
		// Without a factory the values are compared as plain strings, so "CN..." orders before
		// "cn..." and the comparator returns -1.
		assertEquals(-1, new AttributeValueComparator("", null, false).compare(upper, lower));
		// With the factory the comparison follows the attribute: member values compare as equal
		// regardless of case, and a timestamp with seconds equals the same timestamp without them.
		assertEquals(0, new AttributeValueComparator(new ComparableFactory()).compare(upper, lower));
		assertEquals(0, new AttributeValueComparator(new ComparableFactory()).compare(
				new Attribute("modifyTimestamp", "20240102030405Z"), new Attribute("modifyTimestamp", "202401020304Z")));
		Attribute mails = new Attribute("mail", "a@x");
		mails.addValue("b@x");
		// A second attribute with several values compares as 0 when any one of its values equals
		// the first attribute's value.
		assertEquals(0, new AttributeValueComparator("", null, false).compare(new Attribute("mail", "b@x"), mails));
		// Byte-array values go through the same member comparison, so the upper-case bytes equal
		// the second value of members.
		Attribute members = new Attribute("member", "cn=b".getBytes(StandardCharsets.UTF_8));
		members.addValue("cn=a,o=x".getBytes(StandardCharsets.UTF_8));
		assertEquals(0, new AttributeValueComparator(new ComparableFactory()).compare(
				new Attribute("member", "CN=A,O=X".getBytes(StandardCharsets.UTF_8)), members));
	}
}
