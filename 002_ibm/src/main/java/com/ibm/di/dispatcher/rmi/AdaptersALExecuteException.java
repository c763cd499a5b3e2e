/*
 * Wraps a failure while running an AL as an AdaptersException with message key FAIL_START_AL and
 * two arguments: the AL name and a detail string built from the cause. For a Rhino EcmaError, its
 * name, source, line number and error object follow the message, each after a colon. A null cause
 * gives an empty detail string and no nested exception.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

import org.mozilla.javascript.EcmaError;

public class AdaptersALExecuteException extends AdaptersException {
  private static final long serialVersionUID = 4916146180844769743L;

  private static final String EXCEPTION_TYPE = 
    "com.ibm.di.dispatcher.remote.AdaptersException.AdaptersALExecuteException";

  public AdaptersALExecuteException(String alname , Throwable cause) {
    super("com.ibm.di.dispatcher.FAIL_START_AL");

    Vector errArgs = new Vector();
    errArgs.add(alname);

    StringBuffer arg2 = new StringBuffer();
    if (cause != null) {
      arg2.append(cause.getMessage());

      if (cause instanceof EcmaError) {
        EcmaError er = (EcmaError)cause;
        arg2.append(":" + er.getName());
        arg2.append(":" + er.getSourceName());
        arg2.append(":" + er.getLineNumber());
        arg2.append(":" + er.getErrorObject());
      }
    }
    errArgs.add(arg2.toString());
    setErrorMessageArgs(errArgs);
    setNestedException(cause instanceof Exception ? (Exception)cause : null);
  }

  public String getExceptionType() {
    return EXCEPTION_TYPE;
}
}
