package com.ibm.idm.dispatcher.config;

/**
 * DuplicateServiceException.java
 * 
 * Exception signalling a duplicate service
 */
public class DuplicateServiceException extends ServiceConfigException {

	/**
	 * generated serial version uid
	 */
	private static final long serialVersionUID = -5798839258654302226L;

	/**
	 * As a ServiceConfigException it is also a ServiceException, so the SOAP helper's handlers log
	 * it and turn it into a failure result.
	 */
	public DuplicateServiceException() {
		super();
	}

	/**
	 * @param message the reason
	 */
	public DuplicateServiceException(String message) {
		super(message);
	}

	/**
	 * @param cause causing exception
	 */
	public DuplicateServiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message the reason
	 * @param cause causing exception
	 */
	public DuplicateServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
