/*
 * Tests whether the entry's attribute with this expression's name equals the stored value by
 * wrapping the value in a same-named attribute and comparing both with a comparator built with the
 * case-insensitivity flag that enclosing statements copy down.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.compare.AttributeValueComparator;
import com.ibm.di.fc.ldap.filter.compare.ComparableFactory;

public class EqualExpression extends FilterExpression
{
    public EqualExpression(String name, Object value)
    {
        super(name, value);
    }


    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        Attribute toTest = e.getAttribute(this.name);
        // An entry without the attribute is a non-match rather than an error, so it goes on to the
        // log line and returns false.
        if (toTest != null)
        {
            Attribute toMatch = new Attribute(this.name, this.value);
            // we need to inject a comparator here for value
            String oid = "";
            ComparableFactory factory = null;
            AttributeValueComparator comp;
            comp = new AttributeValueComparator(oid, factory, bCaseInSensitiveFilter);
            int comparisonResult = comp.compare(toTest, toMatch);
            // Only a zero comparison result counts as equal.
            if(comparisonResult == 0)
                return true;
        }
RMIDispatcherImpl.logMessage("DEBUG","Filter not Matched Equal Expression ");
        return false;
    }


    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(" + this.name + "=" + this.value + ")");
        return buff.toString();
    }
}
