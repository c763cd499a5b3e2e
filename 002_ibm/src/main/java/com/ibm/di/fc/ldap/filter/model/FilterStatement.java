package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
 * Base class for the StatementList creation. Shows the following object model.
 * <pre>
 *
 *      FilterStatement
 *            |
 * +----------+----------+------------------+--------------+
 *            |          |                  |              |
 *            n          n                  n              n
 *      AndStatement  NotStatement  EitherOrStatement  SingleStatement
 *
 * </pre>
 * This object houses the group statements and/or expressions.
 */
public abstract class FilterStatement
{
    /**
     * These are package-private so that subclasses read them directly. Every subclass evaluates
     * expressions before statements.
     */
    Vector expressions = new Vector();
    Vector statements = new Vector();
    /**
     * And, Or and Not statements copy this flag onto their direct expressions and statements
     * before evaluating them.
     */
    public boolean bCaseInSensitiveFilter = false;

    public FilterStatement()
    {
    }


    /**
     * The caller's Vector is stored as given, so later changes by the caller are seen by evaluate.
     */
    public FilterStatement(Vector expressions)
    {
        this.expressions = expressions;
    }


    public FilterStatement(Vector expressions, Vector statements)
    {
        this.expressions = expressions;
        this.statements = statements;
    }


    public void addExpression(FilterExpression expression)
    {
        expressions.add(expression);
    }


    public void addStatement(FilterStatement statement)
    {
        statements.add(statement);
    }


    /**
     * Get statements contained within this FilterStatement.
     */
    public Vector getStatements()
    {
        // The live Vector is returned. Adding to it changes what evaluate and toString see.
        return statements;
    }


    /**
     * Get expressions contained within this FilterStatement.
     */
    public Vector getExpressions()
    {
        return expressions;
    }


    /**
     * Evalute the statements and associated statements against the provided entry.
     *
     * @throws FilterEvaluationException exceptions occurring during the evaluation
     * of the statement and it's associated expressions.
     */
    public abstract boolean evaluate(Entry e) throws FilterEvaluationException;
}
