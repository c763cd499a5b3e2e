package com.ibm.idm.dispatcher.config.dao;

/**
 * Exception raised when the configuration properties cannot be loaded.
 */
public class ConfigLoadException extends DAOException {

	private static final long serialVersionUID = 1L;

}
