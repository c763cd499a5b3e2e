/*
 * Parses an LDAP filter string into a FilterStatement tree and evaluates entries against it. The
 * constructor sends the text through the scanner and the recognizer, which yields an ANTLR AST,
 * then through LdapFilterASTParser. It then copies the case-insensitivity flag onto the root
 * statement and its direct child expressions and statements, logging each one. A scanner or
 * grammar failure, or an empty tree or statement, surfaces as LdapFilterRecognitionException.
 * match delegates to the stored statement, and isValid only tries construction.
 */
package com.ibm.di.fc.ldap.filter;

import antlr.RecognitionException;
import antlr.TokenStreamException;
import antlr.collections.AST;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.model.FilterEvaluationException;
import com.ibm.di.fc.ldap.filter.model.FilterExpression;
import com.ibm.di.fc.ldap.filter.model.FilterStatement;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterASTParser;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognizer;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterScanner;

import java.io.StringReader;
import java.util.Vector;

public class LdapFilterInterpreter {

	public FilterStatement statement;

	/**
	 * use this constructor if you want to create the parser and evaluate the
	 * entire LDAP Filter syntax.
	 */
	public LdapFilterInterpreter(String sLdapFilter, boolean bCaseInSensitiveFilter) throws LdapFilterRecognitionException {
		try {
			StringReader in = new StringReader(sLdapFilter);
			LdapFilterScanner scanner = new LdapFilterScanner(in);
			LdapFilterRecognizer recognizer = new LdapFilterRecognizer(scanner);

			// call the filter rule from recognizer to get the AST
			recognizer.filter();
			// A null tree after the filter rule means nothing was recognized, and this is reported
			// as a format error.
			AST ast = recognizer.getAST();

			if (ast == null) {
				throw new LdapFilterRecognitionException("Bad filter format.");
			} // endif

			// if ast not null, call LdapFilterASTParser to store and parse the tree

			LdapFilterASTParser astParser = new LdapFilterASTParser();
			astParser.traverseTree(ast);
			statement = astParser.getFilterStatement();
			if (statement == null) {
				throw new LdapFilterRecognitionException("Bad filter format.");
			} // endif
			// The loops below reach only the root's direct children; nothing here sets the flag on
			// statements nested deeper.
			statement.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
			// loop thru FilterExpression

			Vector vexpressions = statement.getExpressions();
			if (vexpressions != null) {

				RMIDispatcherImpl.logMessage("DEBUG", " Filter Expression array is empty : " + vexpressions.isEmpty());

				for (int i = 0; i < vexpressions.size(); i++) {
					FilterExpression expression = (FilterExpression) vexpressions.get(i);
					expression.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
					RMIDispatcherImpl.logMessage("DEBUG", " Filter Expression is : " + expression.toString());
				} // for
			}
			// loop thru FilterStatement

			Vector statementVect = statement.getStatements();

			if (statementVect != null) {

				RMIDispatcherImpl.logMessage("DEBUG", " Filter Statement array is empty : " + statementVect.isEmpty());

				for (int i = 0; i < statementVect.size(); i++) {
					// This local variable shadows the statement field, so the flag is set on each
					// child, not on the root again.
					FilterStatement statement = (FilterStatement) statementVect.get(i);
					statement.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
					RMIDispatcherImpl.logMessage("DEBUG", " Filter Statement is : " + statement.toString());
				} // for
			}

		}
		catch (TokenStreamException tse) {
			throw new LdapFilterRecognitionException("Bad filter format: " + tse.getMessage());
		}
		catch (RecognitionException re) {
			throw new LdapFilterRecognitionException("Bad filter format: " + re.getMessage());
		}
	}

	public boolean match(Entry e) throws FilterEvaluationException
	{
		// Uses the tree built once in the constructor, so one interpreter can test many entries.
		return statement.evaluate(e);
	}

	/**
	 * Builds and discards an interpreter, and only LdapFilterRecognitionException counts as
	 * invalid, so other failures, such as the NullPointerException from a null string given to
	 * StringReader, still propagate.
	 */
	public static boolean isValid(String sLdapFilter) {
		boolean isValid = true;
		try {
			new LdapFilterInterpreter(sLdapFilter, false);
		}
		catch (LdapFilterRecognitionException fre) {
			isValid = false;
		}
		return isValid;
	}

}
