package com.ibm.idm.dispatcher;

/**
 * A command asking the service for its status (the test operation).
 */
public interface StatusCommand extends Command {

	ProvisioningServiceContext getServiceContext();
}
