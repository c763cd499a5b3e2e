package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.dispatcher.SearchCloseContext;
import com.ibm.idm.dispatcher.SearchContextFactory;
import com.ibm.idm.dispatcher.SearchNextContext;

/**
 * 
 * Factory class for creating system specific handles that can be used to
 * retrieve paged search result sets.
 * 
 */
public final class TdiSearchContextFactory implements SearchContextFactory
{

	/**
	 * Close and next contexts are the same class. A null or empty handle throws
	 * IllegalArgumentException from its constructor.
	 */
	@Override
	public SearchCloseContext createSearchCloseContext(String handle)
	{
		return new TdiActiveSearchContext(handle);
	}

	@Override
	public SearchNextContext createSearchNextContext(String handle)
	{
		return new TdiActiveSearchContext(handle);
	}
}
