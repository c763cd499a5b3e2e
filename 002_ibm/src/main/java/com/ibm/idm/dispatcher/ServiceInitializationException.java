/*
 * An exception for a service that cannot start. Each of the four constructors hands its arguments
 * to ProvisioningServiceException and then sets the reason, so the reason is the same whichever
 * constructor builds it.
 */
package com.ibm.idm.dispatcher;

public class ServiceInitializationException extends ProvisioningServiceException {
	private static final long serialVersionUID = 3308526940418716137L;

	public ServiceInitializationException () {
		super();
		// A service that cannot start reports CONFIGURATION_ERROR (102).
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	public ServiceInitializationException (String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	public ServiceInitializationException (Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

	public ServiceInitializationException (String message, Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

}
