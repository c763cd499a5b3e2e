package com.ibm.idm.dispatcher;

/**
 * A command that closes a search and frees its handle.
 */
public interface SearchCloseCommand extends Command {

	SearchCloseContext getSearchContext();
}
