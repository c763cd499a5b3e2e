/*
 * Signals that an AL configuration failed to load, using message key FAIL_LOAD_AL with the AL name
 * as the first argument.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.exception.AdaptersException;

import java.util.Vector;

public class AdaptersConfigLoadException extends AdaptersException
{
  private static final long serialVersionUID = 176832354376875147L;
  private static final String EXCEPTION_TYPE = "com.ibm.di.dispatcher.rmi.AdaptersConfigLoadException";

  public AdaptersConfigLoadException(String alName)
  {
    super("com.ibm.di.dispatcher.FAIL_LOAD_AL");

    Vector errArgs = new Vector();
    errArgs.add(alName);
    setErrorMessageArgs(errArgs);
  }

  public AdaptersConfigLoadException(String alName, Throwable cause)
  {
    super("com.ibm.di.dispatcher.FAIL_LOAD_AL");

    Vector errArgs = new Vector();
    errArgs.add(alName);
    // A null cause still adds a second, null argument, so this constructor always produces two
    // entries; neither constructor sets a nested exception.
    errArgs.add(cause == null ? null : cause.getMessage());

    setErrorMessageArgs(errArgs);
  }

  public String getExceptionType()
  {
    return EXCEPTION_TYPE;
  }
}
