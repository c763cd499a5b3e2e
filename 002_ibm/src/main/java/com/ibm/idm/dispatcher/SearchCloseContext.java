package com.ibm.idm.dispatcher;

/**
 * The context for closing a search.
 */
public interface SearchCloseContext extends SearchContext {
}
