package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

/**
 * What a service.def holds: the profile's parameters (profilename, accountclass) and its
 * operations. Parameter names are matched without regard to case.
 */
public class ServiceDefDescriptor {

	private HashMap<String, String> parameters = new HashMap<String, String>();
	private Collection<ServiceDefOperation> operations = new Vector<ServiceDefOperation>();

	public void setParameter(String name, String value) {
		parameters.put(name.toLowerCase(), value);
	}

	/**
	 * @return the value, or null if the service.def does not set it
	 */
	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}

	public void addOperationDescriptor(ServiceDefOperation operation) {
		operations.add(operation);
	}

	public Collection<ServiceDefOperation> getOperationDescriptors() {
		return operations;
	}
}
