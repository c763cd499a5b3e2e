/*
 * Signals a search handle that the request cannot use. Each constructor passes its message and
 * cause to the parent, then replaces the default reason with INVALID_SEARCH_CONTROLS_ERROR, code
 * 112.
 */
package com.ibm.idm.dispatcher;

public class InvalidSearchHandleException extends ProvisioningServiceException {
	private static final long serialVersionUID = -2141788325515741180L;

	public InvalidSearchHandleException () {
		super();
		// setReason must follow super(), because the parent's field initializer sets
		// PROCESSING_ERROR during that call.
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	public InvalidSearchHandleException (String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	public InvalidSearchHandleException (Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}

	public InvalidSearchHandleException (String message, Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}

}
