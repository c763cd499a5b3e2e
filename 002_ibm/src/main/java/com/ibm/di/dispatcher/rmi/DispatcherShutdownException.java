package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

/**
 * Raised for a request that arrives after the dispatcher has been told to shut down.
 */
public class DispatcherShutdownException extends AdaptersException {
    private static final long serialVersionUID = -1857385207386451139L;
    private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.DispatcherShutdownException";

    public DispatcherShutdownException() {
        super("com.ibm.di.dispatcher.DISPATCHER_SHUTDOWN");
    }

    public String getExceptionType() {
        return EXCEPTION_TYPE;
    }
}
