package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * A failure reading a service definition or mapping an operation. The message is the name of the
 * operation, connector or class concerned; the type, when set, says what went wrong (for example
 * OPERATION_NOT_LOADED).
 */
public class ServiceTransException extends Exception {
	private static final long serialVersionUID = -6019215740323366519L;

	private String type = null;

	public ServiceTransException(String name, Throwable cause) {
		super(name, cause);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
