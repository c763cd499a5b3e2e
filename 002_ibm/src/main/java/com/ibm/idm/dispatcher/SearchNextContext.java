package com.ibm.idm.dispatcher;

/**
 * The context for fetching the next page of a search.
 */
public interface SearchNextContext extends SearchContext {
}
