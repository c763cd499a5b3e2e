package com.ibm.idm.dispatcher.config.dao;

/**
 * Exception raised by methods which cannot create a DAOFactory impl class
 * for any reason.
 */
public class DAOFactoryCreationException extends DAOException {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = -3364001108508842593L;
	public DAOFactoryCreationException() {
	}
	
	/**
	 * @param message message describing the cause of the exception
	 */
	public DAOFactoryCreationException(String message) {
		super(message);
	}

	/**
	 * @param cause underlying exception wrapped in this exception
	 */
	public DAOFactoryCreationException(Throwable cause) {
		// DAOFactoryBuilder uses this constructor to wrap lookup and instantiation failures such
		// as ClassNotFoundException and InstantiationException.
		super(cause);
	}

	/**
	 * @param message message describing the cause of the exception
	 * @param cause underlying exception wrapped in this exception
	 */
	public DAOFactoryCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
