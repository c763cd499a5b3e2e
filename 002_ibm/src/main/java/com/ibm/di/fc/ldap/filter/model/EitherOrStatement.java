package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * OrStatement. Represents the OrStatements of the model. In LDAP speak this statement
 * would look like: (|(A = B)(C = D)) where each expression is contained within a set
 * of parentheses preceded by the OR operator '|'. At least one expresion contained
 * within this statement must evaluate to true.
 */
public class EitherOrStatement extends FilterStatement
{
    public EitherOrStatement()
    {
    }


    /**
     * Evaluates this statements expresions. At least one of the expressions contained
     * within this statement must evaluate to true or this method will return false.
     *
     * @return true if any expression evaluated to true, false otherwise.
     */
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // The first true result returns true, and expressions are checked before nested
        // statements. A statement with no parts returns false.
        for (int i = 0; i < expressions.size(); i++)
        {
            FilterExpression expression = (FilterExpression) expressions.elementAt(i);
            expression.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
            if (expression.evaluate(e))
                return true;
        }
        for (int i = 0; i < statements.size(); i++)
        {
            FilterStatement statement = (FilterStatement) statements.elementAt(i);
            statement.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
            if (statement.evaluate(e))
                return true;
        }
        return false;
    }


    /**
     * Rendered with Vector.toString, e.g. "(|[(a=1), (b=2)][])".
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(|");
        buff.append(expressions.toString());
        buff.append(statements.toString());
        buff.append(")");
        return buff.toString();
    }
}
