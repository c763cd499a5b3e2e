/*
 * Signals that an AL could not be loaded, carrying status code 2, reason code 100, the message key
 * FAIL_LOAD_AL and the arguments [AL name, cause message] for a caller to format. The constructor
 * sets these values, the setters can replace any of them afterward, and toString prints whatever
 * they hold at the time.
 */
package com.ibm.di.dispatcher.remote.exception;

import java.util.Vector;

public class ALLoadException extends Exception
{
	private static final long serialVersionUID = -7982089866322353116L;

/** Version info. */
public static final String version = 
  "ALLoadException.java,v 1.1 2010/03/07 22:46:32 devuser Exp";

private String message;

int reasonCode;
int statusCode;
protected Vector errorMessageArgs;
protected String errorMessage;

/**
* ALLoadException constructor
*
* @param alName AL name
* @param cause the cause
*/
public ALLoadException(String alName, Throwable cause)
{
  this.reasonCode = 100;
  this.statusCode = 2;
  this.errorMessageArgs = new Vector();
  this.errorMessage = "com.ibm.di.dispatcher.FAIL_LOAD_AL";

  message = alName;
  errorMessageArgs.add(alName);
  // The cause is read without a null check, so callers must pass a non-null cause.
  errorMessageArgs.add(cause.getMessage());
}

/**
 * Wraps every field in one outer pair of angle brackets, e.g.
 * <<...ALLoadException><statusCode=2><reasonCode=100><com.ibm.di.dispatcher.FAIL_LOAD_AL><[myAL,
 * timeout]>>; the argument list appears in Vector's own bracketed form.
 */
public String toString()
{
  StringBuffer sb = new StringBuffer();
  sb.append("<");
  sb.append("<" + getClass().getName() + ">");
  sb.append("<statusCode=" + this.statusCode + ">");
  sb.append("<reasonCode=" + this.reasonCode + ">");
  sb.append("<" + this.errorMessage + ">");
  sb.append("<" + this.errorMessageArgs + ">");
  sb.append(">");
  return sb.toString();
}

public String getErrorMessage()
{
  return this.errorMessage;
}

public Vector getErrorMessageArgs()
{
  return this.errorMessageArgs;
}

public int getReasonCode()
{
  return this.reasonCode;
}

public int getStatusCode()
{
  return this.statusCode;
}

public void setErrorMessage(String errorMessage)
{
  this.errorMessage = errorMessage;
}

public void setErrorMessageArgs(Vector errorMessageArgs)
{
  this.errorMessageArgs = errorMessageArgs;
}

public void setReasonCode(int reasonCode)
{
  this.reasonCode = reasonCode;
}

public void setStatusCode(int statusCode)
{
  this.statusCode = statusCode;
}
}
