package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.entry.Entry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class of the item filters, such as (A=B), held by a FilterStatement. An expression tests
 * the attribute called name of an entry against value.
 */
public abstract class FilterExpression
{
    protected String name;
    protected Object value;
    /**
     * Set by the statement that holds this expression before it is evaluated.
     */
    public boolean bCaseInSensitiveFilter = false;
    /**
     * Sub-expressions; CustomExpression walks them with a FilterPartIterator.
     */
    protected ArrayList expressions = new ArrayList()
    {
        public Iterator iterator()
        {
            return new FilterPartIterator(this);
        }
    };


    public FilterExpression(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }


    public void addExpression(FilterExpression expression)
    {
        expressions.add(expression);
    }


    /**
     * Evaluate this expression against the provided entry.
     *
     * @return true if the entry matches this expression, false otherwise.
     */
    public abstract boolean evaluate(Entry e) throws FilterEvaluationException;
}
