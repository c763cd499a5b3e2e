/*
 * Holds an attribute name, a value and an optional matching-rule identifier; evaluation always
 * throws UnsupportedOperationException, so instances can only be built and printed back as filter
 * text.
 */
package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

/**
* @todo implement the MatchingRuleExpression for execution.
*/
public class MatchingRuleExpression extends FilterExpression
{
    /**
     * Stays null after the two-argument constructor, and toString then prints the word null
     * between the colons.
     */
    public String ruleOID;

    public MatchingRuleExpression(String name, String value)
    {
        super(name, value);
    }


    public MatchingRuleExpression(String name, String value, String ruleOID)
    {
        super(name, value);
        this.ruleOID = ruleOID;
    }

    /**
     * @throws UnsupportedOperationException - as this method has not been
     * implemented as of yet.
     */
    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        throw new UnsupportedOperationException("Matching Rule filter evaluation is not implemented.");
    }


    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(" + this.name + ":" + this.ruleOID + ":=" + this.value + ")");
        return buff.toString();
    }
}
