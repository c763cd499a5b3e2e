package com.ibm.idm.dispatcher.config;

/**
 * ServiceConfigException.java
 */
public class ServiceConfigException extends ServiceException {

	/**
	 * generated serial version uid
	 */
	private static final long serialVersionUID = 4165662940811640108L;

	/**
	 * Base for configuration errors such as DuplicateServiceException. The SOAP helper catches it
	 * as a ServiceException and returns a failure result.
	 */
	public ServiceConfigException() {
		super();
	}

	/**
	 * @param message the reason
	 */
	public ServiceConfigException(String message) {
		super(message);
	}

	/**
	 * @param cause the reason
	 */
	public ServiceConfigException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message the reason
	 * @param cause the reason
	 */
	public ServiceConfigException(String message, Throwable cause) {
		super(message, cause);
	}

}
