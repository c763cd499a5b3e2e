package com.ibm.idm.dispatcher;

/**
 * A command that starts a search; its results come back in pages of at most getMaxResultSetSize() objects.
 */
public interface SearchCommand extends Command {

	ProvisioningServiceContext getServiceContext();

	String getFilter();

	int getMaxResultSetSize();
}
