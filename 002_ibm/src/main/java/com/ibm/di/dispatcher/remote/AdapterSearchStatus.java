package com.ibm.di.dispatcher.remote;

/**
 * Status of one page of a search: the entries found, whether the search has finished, whether an
 * error stopped it, and the handle that fetches the next page.
 */
public class AdapterSearchStatus extends AdapterExecStatus {
	private static final long serialVersionUID = -2904915520742655208L;
	private boolean searchFinished;
	private boolean errorOccured;
	private String assemblyLineHandle;

	public boolean isSearchFinished() {
		return searchFinished;
	}

	public void setSearchFinished(boolean searchFinished) {
		this.searchFinished = searchFinished;
	}

	public boolean didErrorOccur() {
		return errorOccured;
	}

	public void setErrorOccured(boolean errorOccured) {
		this.errorOccured = errorOccured;
	}

	public String getAssemblyLineHandle() {
		return assemblyLineHandle;
	}

	public void setAssemblyLineHandle(String assemblyLineHandle) {
		this.assemblyLineHandle = assemblyLineHandle;
	}
}
