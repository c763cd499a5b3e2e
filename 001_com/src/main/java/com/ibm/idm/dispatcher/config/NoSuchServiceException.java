package com.ibm.idm.dispatcher.config;

/**
 * NoSuchServiceException.java
 * 
 * Exception signalling that a named service does not exist
 */
public class NoSuchServiceException extends ServiceConfigException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the name of the missing service
	 */
	public NoSuchServiceException(String message) {
		super(message);
	}

}
