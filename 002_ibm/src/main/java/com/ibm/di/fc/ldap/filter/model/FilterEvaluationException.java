package com.ibm.di.fc.ldap.filter.model;

/**
 * Raised when a filter cannot be evaluated against an entry.
 */
public class FilterEvaluationException extends Exception
{
    private static final long serialVersionUID = 2518417420961725409L;

    public FilterEvaluationException(String message)
    {
        super(message);
    }
}
