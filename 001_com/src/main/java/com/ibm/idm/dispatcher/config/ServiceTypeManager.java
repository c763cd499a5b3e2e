package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;

/**
 * ServiceTypeManager.java
 * 
 * Reads the known service types.
 */
public interface ServiceTypeManager {

	ServiceTypeVO getServiceType(String name) throws ServiceException;

	FList<String> listServiceTypeNames() throws ServiceException;

}
