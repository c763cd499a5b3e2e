package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
 * The PresentExpression represents a less specific type of filter expression.
 * The <strong>&lt;attr&gt;=*</strong> is an example of a filter based solely on the
 * presence of an attribute in the entry.
 */
public class PresentExpression extends FilterExpression
{
    /**
     * Requires an attribute name only.
     */
    public PresentExpression(String name)
    {
        super(name, null);
    }


    /**
     * The value argument is discarded and the stored value is always null. toString still prints
     * "name=*".
     */
    public PresentExpression(String name, Object value)
    {
        super(name, null);
    }


    /**
     * Evaluates this expression. Verifies the entry contains an attribute
     * with the lhs or name of this expression.
     *
     * @throws FilterEvaluationException
     */
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        // Only presence is tested, so an attribute returned with no values still matches.
        if (e.getAttribute(this.name) != null)
            return true;
        return false;
    }


    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(" + this.name + "=*)");
        return buff.toString();
    }
}
