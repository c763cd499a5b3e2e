package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * The result status of a search or get-object command: one page of objects and the handle for the next.
 */
public interface SearchResultStatus extends ResultStatus {

	FList<ProvisioningObject> getResultSet();

	String getSearchHandle();

	boolean isFinished();
}
