package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.ProvisioningServiceException;

/**
 * Creates the provisioning services of the tdi service types.
 */
final class TdiProvisioningServiceFactory
{

	/**
	 * Not meant to be instantiated
	 */
	private TdiProvisioningServiceFactory()
	{

	}

	/**
	 * Each call creates a new service with its own TdiDispatcher; open searches are kept by the
	 * dispatcher's shared search pool, so any instance continues them.
	 */
	static TdiProvisioningService createProvisioningService() throws ProvisioningServiceException
	{
		return new TdiProvisioningService();
	}
}
