package com.ibm.idm.dispatcher;

/**
 * A provisioning service for reads: searches paged through a search handle, and single objects.
 */
public interface ProvisioningSearchService {

	SearchResultStatus execute(SearchCommand cmd) throws ProvisioningServiceException;

	SearchResultStatus execute(SearchNextCommand cmd) throws ProvisioningServiceException;

	ResultStatus execute(SearchCloseCommand cmd) throws ProvisioningServiceException;

	SearchResultStatus execute(GetObjectCommand cmd) throws ProvisioningServiceException;

	/**
	 * @return the search filter which identifies the object, or null if it cannot be determined
	 */
	String createSearchFilter(ProvisioningObject po, ServiceType st);
}
