/*
 * Reports an unknown service type as a configuration problem. Each constructor forwards to the
 * parent, then sets the reason to CONFIGURATION_ERROR (102), the same reason
 * MissingSchemaException uses.
 */
package com.ibm.idm.dispatcher;

public class NoSuchServiceTypeException extends ProvisioningServiceException {

	public NoSuchServiceTypeException () {
		super();
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	public NoSuchServiceTypeException (String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	public NoSuchServiceTypeException (Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

	public NoSuchServiceTypeException (String message, Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

}
