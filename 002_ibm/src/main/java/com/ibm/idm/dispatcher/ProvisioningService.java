package com.ibm.idm.dispatcher;

/**
 * A provisioning service: performs the provisioning and status commands the host hands in.
 */
public interface ProvisioningService {

	ProvisionResultStatus execute(ProvisionCommand cmd);

	StatusResultStatus execute(StatusCommand cmd) throws ProvisioningServiceException;
}
