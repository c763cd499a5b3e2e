package com.ibm.idm.dispatcher;

/**
 * A type of service (a profile): its schema and the services that run its commands.
 */
public interface ServiceType {

	String getName();

	SchemaResultStatus getSchema();

	ProvisioningService createServiceInstance(ProvisioningServiceContext ctx) throws ProvisioningServiceException;

	ProvisioningSearchService createSearchServiceInstance(SearchContext ctx) throws ProvisioningServiceException;
}
