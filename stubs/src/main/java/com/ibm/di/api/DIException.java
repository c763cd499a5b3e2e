// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.api;

/** A failure of the server's API. */
public class DIException extends Exception {

	private static final long serialVersionUID = 1L;

	public DIException(String message) {
		super(message);
	}

	public DIException(String message, Throwable cause) {
		super(message, cause);
	}
}
