/*
 * An adapter exception raised for an unrecognised adapter handle. It uses one fixed message key,
 * passes the handle ID as the only message argument, and reports its own class name as its
 * exception type.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

public class UnknownALHandleException extends AdaptersException {
    private static final long serialVersionUID = -465748461067430735L;
    private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.UnknownALHandleException";

    public String getExceptionType() {
        return EXCEPTION_TYPE;
    }

    public UnknownALHandleException(final String alID) {
        super("com.ibm.di.dispatcher.UNKNOWN_AL_HANDLE");
        final Vector errArgs = new Vector();
        errArgs.add(alID);
        this.setErrorMessageArgs(errArgs);
    }
}
