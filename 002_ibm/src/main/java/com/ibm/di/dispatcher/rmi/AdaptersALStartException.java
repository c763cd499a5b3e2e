/*
 * Reports that an AL failed to start, under message key FAIL_START_AL, with the AL name and a
 * cause detail string as its two arguments. For a Rhino EcmaError the detail reads
 * message:name:source:line:errorObject, and a null cause leaves the detail empty.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

import org.mozilla.javascript.EcmaError;

public class AdaptersALStartException extends AdaptersException
{
  private static final long serialVersionUID = 1083917131655040016L;
  private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.AdaptersALStartException";

  public AdaptersALStartException(String alname, Throwable cause)
  {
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
    // Only an Exception is kept as the nested exception; an Error, another Throwable or null
    // leaves it null.
    setNestedException(cause instanceof Exception ? (Exception)cause : null);
  }

  public String getExceptionType()
  {
    return EXCEPTION_TYPE;
  }
}
