package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.SearchCloseContext;
import com.ibm.idm.dispatcher.SearchNextContext;

/**
 * Represents a system specific type of handle that can be used to retrieve the
 * next paged set of results from a prior search operation.
 * 
 */
final class TdiActiveSearchContext implements SearchNextContext, SearchCloseContext
{

	/**
	 * Never null or empty: the constructor and the setter both reject those values.
	 */
	private String handle;

	TdiActiveSearchContext(String handleVal)
	{
		if (handleVal == null) {
			throw new IllegalArgumentException();
		}

		if (handleVal.length() == 0) {
			throw new IllegalArgumentException();
		}

		handle = handleVal;
	}

	@Override
	public String getSearchHandle()
	{
		return handle;
	}

	@Override
	public ProvisioningSearchService getServiceInstance() throws ProvisioningServiceException
	{
		// Each call builds a new service from the factory. No instance is kept here.
		return TdiProvisioningServiceFactory.createProvisioningService();
	}

	@Override
	public void setSearchHandle(String val)
	{
		if (val == null) {
			throw new IllegalArgumentException();
		}

		if (val.length() == 0) {
			throw new IllegalArgumentException();
		}

		handle = val;
	}
}
