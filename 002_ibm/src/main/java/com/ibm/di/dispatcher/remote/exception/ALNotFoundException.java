/*
 * Reports that a requested AL was not found, carrying status code 2, reason code 100, the message
 * key AL_NOT_FOUND and a one-element argument list holding the constructor string. Setters may
 * overwrite any of these before the exception is thrown or after it is caught, and toString prints
 * the current values in the same nested angle-bracket form as ALLoadException.
 */
package com.ibm.di.dispatcher.remote.exception;

import java.util.Vector;

public class ALNotFoundException extends Exception
{
	private static final long serialVersionUID = -7474062067508019671L;

int reasonCode;
int statusCode;
protected Vector errorMessageArgs;
protected String errorMessage;
private String message;

public ALNotFoundException(String cause)
{
  this.reasonCode = 100;
  this.statusCode = 2;
  this.errorMessageArgs = new Vector();
  this.errorMessage = "com.ibm.di.dispatcher.AL_NOT_FOUND";

  message = cause;
  errorMessageArgs.add(cause);
}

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

/**
 * Returns the held Vector itself rather than a copy, so a caller's changes show up in later
 * toString output.
 */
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
