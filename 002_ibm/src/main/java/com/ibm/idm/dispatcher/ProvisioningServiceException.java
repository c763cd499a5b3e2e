/*
 * Base checked exception for provisioning failures, carrying a ReasonCode alongside the message
 * and cause.
 */
package com.ibm.idm.dispatcher;

public class ProvisioningServiceException extends Exception {
	private static final long serialVersionUID = 7433122819754375229L;
	/**
	 * Defaults to PROCESSING_ERROR (100); subclasses overwrite it after construction.
	 */
	private ResultStatus.ReasonCode reason = ResultStatus.ReasonCode.PROCESSING_ERROR; 

	public ProvisioningServiceException () {
		super();
	}
	
	public ProvisioningServiceException (String message) {
		super(message);
	}
	
	public ProvisioningServiceException (Throwable cause){
		super(cause);
	}

	public ProvisioningServiceException (String message, Throwable cause) {
		super(message, cause);
	}

	public final ResultStatus.ReasonCode getReason() {
		return this.reason;
	}

	/**
	 * Declared final, so subclasses cannot change how the reason is stored; a null code is stored
	 * as given.
	 */
	public final void setReason(ResultStatus.ReasonCode code) {
		this.reason = code;
	}

}
