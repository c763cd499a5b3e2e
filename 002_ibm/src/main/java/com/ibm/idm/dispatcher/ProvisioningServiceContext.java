package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * The service a command is for: its service type and the service's attributes.
 */
public interface ProvisioningServiceContext {

	ServiceType getServiceType();

	FList<Attribute<String>> attributes();
}
