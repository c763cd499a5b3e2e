package com.ibm.di.fc.ldap.filter.parser;

/**
 * Raised when a string is not a well formed LDAP filter.
 */
public class LdapFilterRecognitionException extends Exception {
	private static final long serialVersionUID = -3330183939306640587L;

	public LdapFilterRecognitionException(String message) {
		super(message);
	}
}
