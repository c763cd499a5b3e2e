package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * 
 * @todo implement the approximate expression evaluation.
 */
public class ApproximateExpression extends FilterExpression
{
    public ApproximateExpression(String name, Object value)
    {
        super(name, value);
    }


    /**
     * @throws UnsupportedOperationException - as this method has not been
     * implemented as of yet.
     */
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // Any filter that reaches this expression fails with an unchecked exception, not a
        // FilterEvaluationException.
        throw new UnsupportedOperationException("Approximate filter evaluation not implemented.");
    }


    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(" + name + "~=" + value + ")");
        return buff.toString();
    }
}
