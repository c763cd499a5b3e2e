/*
 * An adapter exception for failures with no more specific type. One constructor accepts any
 * message key; the other wraps a Throwable under a fixed key and reports its own class name as its
 * type.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

public class UnknownAdaptersException extends AdaptersException {
    private static final long serialVersionUID = 1730984815554458984L;
    private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.UnknownAdaptersException";

    public UnknownAdaptersException(String key) {
        super(key);
    }

    /**
     * Only an Exception is kept as the nested cause; an Error is stored as null, but its message
     * still becomes the only argument. A null Throwable leaves no nested exception and an empty
     * argument list.
     */
    public UnknownAdaptersException(final Throwable exp) {
        super("com.ibm.di.dispatcher.UNKNOWN_EXCEPTION");
        this.setNestedException((exp instanceof Exception) ? ((Exception) exp) : null);
        final Vector errArgs = new Vector();
        if (exp != null) {
            errArgs.add(exp.getMessage());
        }
        this.setErrorMessageArgs(errArgs);
    }

    @Override
    public String getExceptionType() {
        return EXCEPTION_TYPE;
    }
}
