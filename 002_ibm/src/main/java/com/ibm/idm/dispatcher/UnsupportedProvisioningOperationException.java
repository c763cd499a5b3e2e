/*
 * Signals an unsupported provisioning operation. Each constructor forwards message and cause to
 * the parent, then sets the reason to OPERATION_NOT_SUPPORTED_ERROR (105), replacing the default
 * PROCESSING_ERROR.
 */
package com.ibm.idm.dispatcher;

public class UnsupportedProvisioningOperationException extends ProvisioningServiceException {
	private static final long serialVersionUID = 4583172113794652596L;

	public UnsupportedProvisioningOperationException () {
		super();
		// The reason must be set after super(): the parent's field initializer runs inside super()
		// and would otherwise leave code 100.
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);
	}
	
	public UnsupportedProvisioningOperationException (String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);
	}
	
	public UnsupportedProvisioningOperationException (Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);
	}

	public UnsupportedProvisioningOperationException (String message, Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.OPERATION_NOT_SUPPORTED_ERROR);
	}

}
