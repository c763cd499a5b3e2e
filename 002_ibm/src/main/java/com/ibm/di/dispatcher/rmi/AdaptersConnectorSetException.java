/*
 * Reports a connector-setup failure for an AL under key FAIL_START_AL. The argument list holds the
 * AL name and, only when a cause is given, its message, so it has one or two entries.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

public class AdaptersConnectorSetException extends AdaptersException {
  private static final long serialVersionUID = -5052791702118901538L;
  private static final String EXCEPTION_TYPE = 
    "com.ibm.di.dispatcher.rmi.AdaptersConnectorSetException";

  public AdaptersConnectorSetException(String alname , Throwable cause) {
    super("com.ibm.di.dispatcher.FAIL_START_AL");

    Vector errArgs = new Vector();
    errArgs.add(alname);

    if (cause != null) {
      errArgs.add(cause.getMessage());
    }
   
    setErrorMessageArgs(errArgs);
    setNestedException(cause instanceof Exception ? (Exception)cause : null);
  }

  public String getExceptionType() {
    return EXCEPTION_TYPE;
  }
}
