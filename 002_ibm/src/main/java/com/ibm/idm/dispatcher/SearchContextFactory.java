package com.ibm.idm.dispatcher;

/**
 * Creates the contexts that continue or close a search from its handle.
 */
public interface SearchContextFactory {

	SearchNextContext createSearchNextContext(String handle);

	SearchCloseContext createSearchCloseContext(String handle);
}
