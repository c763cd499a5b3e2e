/*
 * Signals that a request lacks its search handle. It shares reason INVALID_SEARCH_CONTROLS_ERROR
 * (112) with InvalidSearchHandleException, so callers must check the exception type, not the
 * reason, to tell the two apart.
 */
package com.ibm.idm.dispatcher;

public class MissingSearchHandleException extends ProvisioningServiceException {
	private static final long serialVersionUID = 7590368140004494548L;

	public MissingSearchHandleException () {
		super();
		// The reason is set after super() so that it overrides the parent's PROCESSING_ERROR
		// default.
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	public MissingSearchHandleException (String message) {
		super(message);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}
	
	public MissingSearchHandleException (Throwable cause) {
		super(cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}

	public MissingSearchHandleException (String message, Throwable cause) {
		super(message, cause);
		super.setReason(ResultStatus.ReasonCode.INVALID_SEARCH_CONTROLS_ERROR);
	}

}
