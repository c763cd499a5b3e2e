package com.ibm.di.exception;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class for Adapters within Federation Adapters exception hierarchy
 * 
 */
public class AdaptersException extends Exception implements Serializable {

	/*
	 * used by toString method to print object content
	 */
	public String toString() {
		// With the no-argument constructor this gives
		// "<<com.ibm.di.exception.AdaptersException><statusCode=2><reasonCode=100><><null>>".
		StringBuffer sb = new StringBuffer();

		sb.append("<");

		sb.append("<" + this.getClass().getName() + ">");
		sb.append("<statusCode=" + statusCode + ">");
		sb.append("<reasonCode=" + reasonCode + ">");
		sb.append("<" + errorMessage + ">");
		sb.append("<" + errorMessageArgs + ">");

		sb.append(">");

		return sb.toString();
	}

	// used to indicate other exception (stack) that thrown this one
	private Exception nestedException;

	// default exception status code
	int reasonCode = 100;
	/**
	 * No constructor sets these codes; they keep 100 and 2 until setReasonCode or setStatusCode is
	 * called.
	 */
	int statusCode = 2;

	/**
	 * Vector of objects that describe details of the exception
	 */
	protected Vector errorMessageArgs;
	/**
	 * String (log ?) description of the error (Exception) occurrred
	 */
	protected String errorMessage;

	/**
	 * Constructs new exception
	 */
	public AdaptersException() {
		super();
		// Only this constructor sets the message to ""; the nested-exception constructor leaves it
		// null.
		errorMessage = "";
	}

	/**
	 * 
	 * Constructs an AdaptersException with the specified error message
	 * 
	 * 
	 * @param msg
	 *            the string error message
	 */
	public AdaptersException(String msg) {
		super();
		this.errorMessage = msg;
	}

	/**
	 * 
	 * Constructs an AdaptersException with the specified nested exception
	 * 
	 * 
	 * @param stackExp
	 *            the nested exception
	 */
	public AdaptersException(Exception stackExp) {
		super();
		// Stored without the checks in setNestedException and not passed to super, so getCause()
		// stays null.
		nestedException = stackExp;
	}

	/**
	 * Returns type (class) of the exception
	 * 
	 * @return type of the exception
	 */
	public String getExceptionType() {
		return this.getClass().getName();
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Vector getErrorMessageArgs() {
		return errorMessageArgs;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets error Message of the Adapters Exception
	 * 
	 * @param message
	 *            error message string
	 */
	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	/**
	 * Sets error Message Arguments
	 * 
	 * @param args
	 *            vector of objects describing error (Exception) details
	 */
	public void setErrorMessageArgs(Vector args) {
		errorMessageArgs = args;
	}

	/**
	 * Sets reason code of the exception
	 * 
	 * @param reason
	 *            - integer that provide reason code for exception
	 */
	public void setReasonCode(int reason) {
		reasonCode = reason;
	}

	/**
	 * Sets Status Code for the exception
	 * 
	 * @param status
	 *            code for assciuated with exception (error) integer number
	 */
	public void setStatusCode(int status) {
		statusCode = status;
	}

	/**
	 * Gets nested exception (if there was chain of exceptions)
	 * 
	 * @return object/class that represents second (previous) exception in the
	 *         stack (if exist at all)
	 */
	public Exception getNestedException() {
		return nestedException;
	}

	/**
	 * Sets the nested exception if it is serializable
	 * 
	 * @param exception
	 *            the nested exception
	 */
	public void setNestedException(Exception exception) {
		// A null argument is ignored and the current nested exception is kept.
		if ((exception != null) && (Serializable.class.isAssignableFrom(exception.getClass())))
			nestedException = exception;
	}
}
