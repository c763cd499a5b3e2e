package com.ibm.di.dispatcher.remote;

/**
 * Request to shut the dispatcher down. TdiDispatcher drains the search assembly lines first only
 * when the status is RMI_SHUTDOWN_REQUEST_DISPATCHER.
 */
public class RMIShutdownRequest implements DispatcherRequestInt {
	private static final long serialVersionUID = 3416952270913525117L;
	public static final String RMI_SHUTDOWN_REQUEST = "com.ibm.di.dispatcher.RMIShutdownRequest";
	public static final String RMI_SHUTDOWN_REQUEST_DISPATCHER = RMI_SHUTDOWN_REQUEST + ".RMI_SHUTDOWN_REQUEST_DISPATCHER";
	private String shutdownStatus;

	public RMIShutdownRequest(String shutdownStatus) {
		this.shutdownStatus = shutdownStatus;
	}

	public String getShutdownStatus() {
		return shutdownStatus;
	}

	public String getRequestType() {
		return RMI_SHUTDOWN_REQUEST;
	}
}
