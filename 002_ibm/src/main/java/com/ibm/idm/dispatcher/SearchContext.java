package com.ibm.idm.dispatcher;

/**
 * A search in progress: the handle of its result set and the service serving it.
 */
public interface SearchContext {

	String getSearchHandle();

	void setSearchHandle(String handle);

	ProvisioningSearchService getServiceInstance() throws ProvisioningServiceException;
}
