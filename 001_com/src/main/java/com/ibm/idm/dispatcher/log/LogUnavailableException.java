/*
 * Checked exception that carries an optional message and cause, for callers that cannot get a log.
 */
package com.ibm.idm.dispatcher.log;

public final class LogUnavailableException extends Exception {
	
	private static final long serialVersionUID = 7999388932043141292L;

	public LogUnavailableException() {
	}

	public LogUnavailableException(String message) {
		super(message);
	}

	public LogUnavailableException(Throwable cause) {
		super(cause);
	}

	public LogUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
