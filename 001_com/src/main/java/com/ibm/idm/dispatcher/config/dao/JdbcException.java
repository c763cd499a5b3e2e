package com.ibm.idm.dispatcher.config.dao;

/**
 * Exception wrapping a JDBC failure.
 */
public class JdbcException extends DAOException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the SQLException
	 */
	public JdbcException(Throwable cause) {
		super(cause);
	}

}
