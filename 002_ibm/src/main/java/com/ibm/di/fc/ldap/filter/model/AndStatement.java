package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * Represents the AndStatement of the model. In LDAP speak this statement would
 * look like: (&(A = B)(C = D)) where each expression is contained within a set
 * of parentheses preceded by the AND operator '&'. All expresions contained 
 * within this statement must evaluate to true.
 */
public class AndStatement extends FilterStatement
{
    public AndStatement()
    {
    }


    /**
     * Evaluates this statements expresions. All the expressions contained within
     * this statement must evaluate to true of this method will return false.
     *
     * @return true if all expressions evaluated to true, false otherwise.
     */
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // Expressions are checked before nested statements, and the first false result stops
        // evaluation, so later parts are not evaluated. A statement with no parts returns true.
        for (int i = 0; i < expressions.size(); i++)
        {
            FilterExpression expression = (FilterExpression) expressions.elementAt(i);
            //The variable needs to be passed to the expression for evaluation
            expression.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
            if (!expression.evaluate(e))
                return false;
        }
        for (int i = 0; i < statements.size(); i++)
        {
            FilterStatement statement = (FilterStatement) statements.elementAt(i);
            statement.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
            if (!statement.evaluate(e))
                return false;
        }
        return true;
    }


    /**
     * The parts are rendered with Vector.toString, so the text holds list brackets, e.g.
     * "(&[(a=1), (b=2)][])".
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(&");
        buff.append(expressions.toString());
        buff.append(statements.toString());
        buff.append(")");
        return buff.toString();
    }
}
