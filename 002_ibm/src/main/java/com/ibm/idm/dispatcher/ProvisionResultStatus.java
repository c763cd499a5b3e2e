package com.ibm.idm.dispatcher;

/**
 * The result status of a provisioning command.
 */
public interface ProvisionResultStatus extends ResultStatus {

	/**
	 * @return the object as the operation left it, or null if none was returned
	 */
	ProvisioningObject getObjectState();
}
