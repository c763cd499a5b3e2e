package com.ibm.idm.dispatcher.config;

/**
 * ServiceException.java
 * 
 * Checked base of the service configuration errors. The SOAP helper catches it and returns a
 * failure result.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
