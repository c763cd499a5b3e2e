/*
 * Reports an absent schema as a configuration problem. Each constructor delegates to the matching
 * parent constructor, then sets the reason to CONFIGURATION_ERROR (102) in place of the default
 * PROCESSING_ERROR.
 */
package com.ibm.idm.dispatcher;

public class MissingSchemaException extends ProvisioningServiceException {
	private static final long serialVersionUID = -9005015669510243881L;

	public MissingSchemaException () {
		super();
		// getReason() yields 102 whichever constructor was used.
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	public MissingSchemaException (String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}
	
	public MissingSchemaException (Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

	public MissingSchemaException (String message, Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.CONFIGURATION_ERROR);
	}

}
