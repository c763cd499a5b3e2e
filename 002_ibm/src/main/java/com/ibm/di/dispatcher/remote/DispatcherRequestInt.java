package com.ibm.di.dispatcher.remote;

import java.io.Serializable;

/**
 * A request sent to the dispatcher over RMI. Each kind names itself through its request type.
 */
public interface DispatcherRequestInt extends Serializable {

	public String getRequestType();
}
