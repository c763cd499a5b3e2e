/*
 * Walks an ANTLR 2 syntax tree of an LDAP filter and builds a model of FilterStatement and
 * FilterExpression objects from it. traverseTree dispatches on each node's token type. Operator
 * nodes (AMP, PIPE, EXCLAIM) create a statement, make it the current statement while their
 * operands are walked, then restore the previous one. Leaf nodes read their ATTR and VALUE or PTRN
 * children into an expression added to the current statement. After the walk, getFilterStatement
 * returns the root. The model lives in instance fields that are never reset, so a second walk on
 * the same instance adds to or replaces the earlier result.
 */
package com.ibm.di.fc.ldap.filter.parser;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

import com.ibm.di.fc.ldap.filter.model.AndStatement;
import com.ibm.di.fc.ldap.filter.model.ApproximateExpression;
import com.ibm.di.fc.ldap.filter.model.EitherOrStatement;
import com.ibm.di.fc.ldap.filter.model.EqualExpression;
import com.ibm.di.fc.ldap.filter.model.FilterExpression;
import com.ibm.di.fc.ldap.filter.model.FilterStatement;
import com.ibm.di.fc.ldap.filter.model.GreaterOrEqualExpression;
import com.ibm.di.fc.ldap.filter.model.LessOrEqualExpression;
import com.ibm.di.fc.ldap.filter.model.NotStatement;
import com.ibm.di.fc.ldap.filter.model.PresentExpression;
import com.ibm.di.fc.ldap.filter.model.SingleStatement;
import com.ibm.di.fc.ldap.filter.model.SubstringExpression;

import java.util.Collection;

/**
 * Each rule method follows the TreeParser convention: it takes the node to match and leaves the
 * next sibling to resume from in the inherited _retTree field.
 */
public class LdapFilterASTParser extends TreeParser implements LdapFilterScannerTokenTypes {

	/**
	 * Root of the built model; null until the first statement or expression is seen.
	 */
	FilterStatement filterStatement = null;

	/**
	 * Statement that new statements and expressions are added to; null at top level, where the
	 * next item becomes the root instead.
	 */
	FilterStatement currentStatement = null;

	Collection collection = null;

	/**
	 * Returns the model built by earlier traverseTree calls; null if nothing was recognised.
	 */
	public FilterStatement getFilterStatement() {
		return filterStatement;
	}

	/**
	 * At top level the new statement replaces the root, so a second top-level operator discards
	 * the first one's tree.
	 */
	private void appendOrCreate(FilterStatement fs) {
		if (currentStatement != null)
			currentStatement.addStatement(fs);
		else
			filterStatement = fs;
	}

	/**
	 * A leaf with no enclosing operator is wrapped in a new SingleStatement, which becomes both
	 * root and current statement. Example: a lone EQ tree gives a SingleStatement holding one
	 * EqualExpression. Because the field stays set, later leaves join the same SingleStatement.
	 */
	private void appendOrCreate(FilterExpression fe) {
		if (currentStatement == null) {
			currentStatement = new SingleStatement();
			filterStatement = currentStatement;
		}
		currentStatement.addExpression(fe);
	}
	public LdapFilterASTParser() {
		tokenNames = _tokenNames;
	}

	/**
	 * Entry point and dispatcher, also used recursively for every operand. Example: an AMP node
	 * whose first child is a COMMA with two EQ children yields an AndStatement root holding two
	 * EqualExpressions.
	 */
	public final void traverseTree(AST _t) throws RecognitionException {

		AST traverseTree_AST_in = _t==ASTNULL ? null : (AST)_t;
		
		try {      // for error handling
			// A null node is swapped for ASTNULL so getType can be called; its type matches no
			// case and ends in the error branch.
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case AMP:
			{
				and(_t);
				_t = _retTree;
				break;
			}
			case PIPE:
			{
				or(_t);
				_t = _retTree;
				break;
			}
			case EXCLAIM:
			{
				not(_t);
				_t = _retTree;
				break;
			}
			case EQ:
			{
				equals(_t);
				_t = _retTree;
				break;
			}
			case APPROX:
			{
				approximate(_t);
				_t = _retTree;
				break;
			}
			case LTE:
			{
				lessorequal(_t);
				_t = _retTree;
				break;
			}
			case GTE:
			{
				greaterorequal(_t);
				_t = _retTree;
				break;
			}
			case COMMA:
			{
				comma(_t);
				_t = _retTree;
				break;
			}
			case SUB:
			{
				substring(_t);
				_t = _retTree;
				break;
			}
			case PRESENT:
			{
				present(_t);
				_t = _retTree;
				break;
			}
			default:
			{
				// Node types with no rule, including the null-tree sentinel, are reported as a
				// recognition error.
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			// Errors are reported and swallowed here, so the walk skips to the next sibling and
			// the model may come out partial rather than the call failing.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		// Nested rule calls overwrite the shared _retTree, so it is set last to this node's
		// following sibling.
		_retTree = _t;
	}
	
	/**
	 * Walks each child of a COMMA node into the current statement without creating a statement of
	 * its own.
	 */
	public final void comma(AST _t) throws RecognitionException {
		
		AST comma_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST commaNode = null;
		
		try {      // for error handling
			
			commaNode = _t;
			match(_t,COMMA);
			_t = _t.getNextSibling();
			
			// The COMMA's own children are walked; a following sibling is left to the caller.
			if ( commaNode.getFirstChild()!=null) {
				AST operand = commaNode.getFirstChild();
				traverseTree(operand);
				operand = operand.getNextSibling();

				while (operand!=null) {
					traverseTree(operand);
					operand = operand.getNextSibling();
				}
			}
			
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * The AMP node must have a COMMA as its first child, and the COMMA's children are the
	 * operands. Matching happens before any model change, so a malformed node leaves the model
	 * untouched.
	 */
	public final void and(AST _t) throws RecognitionException {
		
		AST and_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST commaNode = null;
		
		try {      // for error handling
			AST __t3 = _t;
			AST tmp377_AST_in = (AST)_t;
			match(_t,AMP);
			_t = _t.getFirstChild();
			commaNode = _t;
			match(_t,COMMA);
			_t = _t.getNextSibling();
			// The cursor returns to the AMP node and moves to its sibling, which is the resume
			// point handed back to the caller.
			_t = __t3;
			_t = _t.getNextSibling();
			

			FilterStatement fs = new AndStatement();
			appendOrCreate(fs);
	
			// The enclosing statement is kept so nesting unwinds correctly. Nested operators
			// report their own errors, so the restore below is reached.
			FilterStatement enclosingStatement = currentStatement;
			
			currentStatement = fs;

			AST operand = commaNode.getFirstChild();
			
			// Each operand becomes a child of the new AndStatement because it is now the current
			// statement.
			traverseTree(operand);
			operand = operand.getNextSibling();
			while (operand!=null) {
				traverseTree(operand);
				operand = operand.getNextSibling();
			}
			
			// Without this restore, later siblings of this AMP node would be added inside it
			// instead of its parent.
			currentStatement = enclosingStatement;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same structure as the AMP rule, building an EitherOrStatement from a PIPE node.
	 */
	public final void or(AST _t) throws RecognitionException {
		
		AST or_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST commaNode = null;
		
		try {      // for error handling
			AST __t8 = _t;
			AST tmp379_AST_in = (AST)_t;
			match(_t,PIPE);
			_t = _t.getFirstChild();
			commaNode = _t;
			match(_t,COMMA);
			_t = _t.getNextSibling();
			_t = __t8;
			_t = _t.getNextSibling();
			

			FilterStatement fs = new EitherOrStatement();
			appendOrCreate(fs);
	
			FilterStatement enclosingStatement = currentStatement;
			
			currentStatement = fs;

			AST operand = commaNode.getFirstChild();
			
			traverseTree(operand);
			operand = operand.getNextSibling();
			while (operand!=null) {
				traverseTree(operand);
				operand = operand.getNextSibling();
			}
			
			currentStatement = enclosingStatement;

		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Unlike AMP and PIPE, EXCLAIM has no COMMA child; its first child is the single negated
	 * operand.
	 */
	public final void not(AST _t) throws RecognitionException {
		
		AST not_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST notNode = null;
		
		try {      // for error handling
			notNode = _t;
			match(_t,EXCLAIM);
			_t = _t.getNextSibling();
			
			FilterStatement fs = new NotStatement();
			appendOrCreate(fs);
	
			FilterStatement enclosingStatement = currentStatement;
			
			currentStatement = fs;
			
			// Only the first child is walked; any further children of the EXCLAIM node are not
			// visited.
			traverseTree(notNode.getFirstChild());

			currentStatement = enclosingStatement;
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Expects exactly an ATTR child followed by a VALUE child; any other shape is reported, and no
	 * expression is added.
	 */
	public final void equals(AST _t) throws RecognitionException {
		
		AST equals_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST node1 = null;
		AST attr = null;
		AST value = null;
		
		try {      // for error handling
			AST __t17 = _t;
			node1 = _t==ASTNULL ? null : (AST)_t;
			match(_t,EQ);
			_t = _t.getFirstChild();
			attr = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			// The cursor goes back to the EQ node itself so the caller resumes at its sibling, not
			// inside its children.
			_t = __t17;
			_t = _t.getNextSibling();
			
			// The texts of the attribute and value nodes are passed on as they are; no unescaping
			// is done here.
			FilterExpression fe = new EqualExpression(attr.getText(),value.getText());
			appendOrCreate(fe);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same shape as the EQ rule, producing a GreaterOrEqualExpression from a GTE node.
	 */
	public final void greaterorequal(AST _t) throws RecognitionException {
		
		AST greaterorequal_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST node1 = null;
		AST attr = null;
		AST value = null;
		
		try {      // for error handling
			AST __t19 = _t;
			node1 = _t==ASTNULL ? null : (AST)_t;
			match(_t,GTE);
			_t = _t.getFirstChild();
			attr = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			_t = __t19;
			_t = _t.getNextSibling();
			
			FilterExpression fe = new GreaterOrEqualExpression(attr.getText(),value.getText());
			appendOrCreate(fe);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same shape as the EQ rule, producing a LessOrEqualExpression from an LTE node.
	 */
	public final void lessorequal(AST _t) throws RecognitionException {
		
		AST lessorequal_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST node1 = null;
		AST attr = null;
		AST value = null;
		
		try {      // for error handling
			AST __t21 = _t;
			node1 = _t==ASTNULL ? null : (AST)_t;
			match(_t,LTE);
			_t = _t.getFirstChild();
			attr = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			_t = __t21;
			_t = _t.getNextSibling();
			
			FilterExpression fe = new LessOrEqualExpression(attr.getText(),value.getText());
			appendOrCreate(fe);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * A PRESENT node has only an ATTR child, so the expression carries no value.
	 */
	public final void present(AST _t) throws RecognitionException {
		
		AST present_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST node1 = null;
		AST attr = null;
		
		try {      // for error handling
			AST __t29 = _t;
			node1 = _t==ASTNULL ? null : (AST)_t;
			match(_t,PRESENT);
			_t = _t.getFirstChild();
			attr = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			_t = __t29;
			_t = _t.getNextSibling();
			
			FilterExpression fe = new PresentExpression(attr.getText());
			appendOrCreate(fe);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * The second child must be a PTRN node rather than a VALUE node.
	 */
	public final void substring(AST _t) throws RecognitionException {
		
		AST substring_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST node1 = null;
		AST attr = null;
		AST parts = null;
		
		try {      // for error handling
			AST __t23 = _t;
			node1 = _t==ASTNULL ? null : (AST)_t;
			match(_t,SUB);
			_t = _t.getFirstChild();
			attr = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			parts = _t;
			match(_t,PTRN);
			_t = _t.getNextSibling();
			_t = __t23;
			_t = _t.getNextSibling();
			
			// The whole pattern text is passed as one string; splitting it into parts is left to
			// SubstringExpression.
			FilterExpression fe = new SubstringExpression(attr.getText(),parts.getText());
			appendOrCreate(fe);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	/**
	 * Same shape as the EQ rule, producing an ApproximateExpression from an APPROX node.
	 */
	public final void approximate(AST _t) throws RecognitionException {
		
		AST approximate_AST_in = _t==ASTNULL ? null : (AST)_t;
		AST node1 = null;
		AST attr = null;
		AST value = null;
		
		try {      // for error handling
			AST __t25 = _t;
			node1 = _t==ASTNULL ? null : (AST)_t;
			match(_t,APPROX);
			_t = _t.getFirstChild();
			attr = _t;
			match(_t,ATTR);
			_t = _t.getNextSibling();
			value = _t;
			match(_t,VALUE);
			_t = _t.getNextSibling();
			_t = __t25;
			_t = _t.getNextSibling();
			
			FilterExpression fe = new ApproximateExpression(attr.getText(),value.getText());
			appendOrCreate(fe);
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	
	/**
	 * In ANTLR 2 a token type number is its position in this array, and the names are used in
	 * error messages. The order must match the constants in LdapFilterScannerTokenTypes.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"LPAREN",
		"RPAREN",
		"AMP",
		"PIPE",
		"EXCLAIM",
		"EQ",
		"APPROX",
		"LTE",
		"GTE",
		"VALUE",
		"STAR",
		"ATTR",
		"WS",
		"ESCAPE",
		"COMMA",
		"SUB",
		"PRESENT",
		"PTRN"
	};
	
}
