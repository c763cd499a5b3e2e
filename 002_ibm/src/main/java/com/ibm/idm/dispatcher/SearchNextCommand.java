package com.ibm.idm.dispatcher;

/**
 * A command that fetches the next page of a search.
 */
public interface SearchNextCommand extends Command {

	SearchNextContext getSearchContext();
}
