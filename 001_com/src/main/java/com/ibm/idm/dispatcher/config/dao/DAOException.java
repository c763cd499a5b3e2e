package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.config.ServiceException;

/**
 * Exception raised by the DAO layer. As a ServiceException it leaves the managers as is.
 */
public class DAOException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public DAOException() {
		super();
	}

	public DAOException(String message) {
		super(message);
	}

	public DAOException(Throwable cause) {
		super(cause);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}

}
