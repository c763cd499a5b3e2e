package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * SingleStatement. Represents the SingleStatement of the model. In LDAP speak this
 * statement would look like: (A = B) with parentheses surrounding the lone expression.
 */
public class SingleStatement extends FilterStatement
{
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // Only the first expression is used. An empty statement throws from Vector.elementAt, and
        // the case flag is not passed on.
        return ((FilterExpression) expressions.elementAt(0)).evaluate(e);
    }


    public String toString()
    {
        return expressions.get(0).toString();
    }
}
