package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * Creates the service types a provider offers, by name.
 */
public interface ServiceTypeFactory {

	ServiceType createServiceType(String name) throws NoSuchServiceTypeException;

	FList<String> getAvailableTypes();

	boolean isAvailable(String name);
}
