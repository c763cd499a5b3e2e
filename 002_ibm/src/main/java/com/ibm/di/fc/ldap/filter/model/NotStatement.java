package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.util.Vector;

/**
 * NotStatement. Represents the NotStatement of the model. In LDAP speak this statement
 * would look like: (!(A = B)(C = D)) where each expression is contained within a set
 * of parentheses preceded by the NOT operator '!'. None of the expresions contained
 * within this statement may evaluate to true.
 */
public class NotStatement extends FilterStatement
{
    public NotStatement()
    {
    }

    public NotStatement(Vector expressions)
    {
        super(expressions);
    }


    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // The statement returns false as soon as any part is true, checking expressions before
        // statements. It is true only when every part is false, so an empty NOT returns true.
        for (int i = 0; i < expressions.size(); i++)
        {
            FilterExpression expression = (FilterExpression) expressions.elementAt(i);
            expression.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
            if (expression.evaluate(e))
                return false;
        }
        for (int i = 0; i < statements.size(); i++)
        {
            FilterStatement statement = (FilterStatement) statements.elementAt(i);
            statement.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
            if (statement.evaluate(e))
                return false;
        }
        return true;
    }


    /**
     * Rendered with Vector.toString, e.g. "(![(a=1)][])".
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(!");
        buff.append(expressions.toString());
        buff.append(statements.toString());
        buff.append(")");
        return buff.toString();
    }
}
