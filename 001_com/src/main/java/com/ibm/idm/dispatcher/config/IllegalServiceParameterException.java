/*
 * Signals a missing or blank request parameter, often carrying the field name as its message. As a
 * ServiceException subclass, it is caught and turned into failure responses.
 */
package com.ibm.idm.dispatcher.config;

/**
 * IllegalServiceParameterException.java 
 */
public class IllegalServiceParameterException extends ServiceException {

	/**
	 * generated serial version uid
	 */
	private static final long serialVersionUID = 2414417757451275610L;

	public IllegalServiceParameterException() {
		super();
	}

	public IllegalServiceParameterException(String message) {
		super(message);
	}

	public IllegalServiceParameterException(Throwable cause) {
		super(cause);
	}

	public IllegalServiceParameterException(String message, Throwable cause) {
		super(message, cause);
	}

}
