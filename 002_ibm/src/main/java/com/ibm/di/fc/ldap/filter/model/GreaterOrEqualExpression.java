/*
 * Tests whether the entry's attribute with this expression's name orders at or above the stored
 * value; the value is wrapped in a same-named attribute and compared with a comparator built with
 * the inherited case-insensitivity flag.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.compare.AttributeValueComparator;
import com.ibm.di.fc.ldap.filter.compare.ComparableFactory;

public class GreaterOrEqualExpression extends FilterExpression
{
    public GreaterOrEqualExpression(String name, Object value)
    {
        super(name, value);
    }


    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        Attribute toTest = e.getAttribute(this.name);
        // A missing attribute gives false rather than an exception.
        if (toTest != null)
        {
            Attribute toMatch = new Attribute(this.name, this.value);
            // we need to inject a comparator here for value
            String oid = "";
            ComparableFactory factory = null;
            AttributeValueComparator comp;
            comp = new AttributeValueComparator(oid, factory, bCaseInSensitiveFilter);
            int comparisonResult = comp.compare(toTest, toMatch);
            // With the entry's attribute passed first, any non-negative result, equality included,
            // counts as a match; for example, a result of zero from equal values passes.
            if(comparisonResult >= 0) {
                return true;
            }
        }
        return false;
    }


    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(" + this.name + ">=" + this.value + ")");
        return buff.toString();
    }
}
