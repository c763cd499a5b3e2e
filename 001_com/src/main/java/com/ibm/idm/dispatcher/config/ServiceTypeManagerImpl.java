/*
 * Reads service type definitions through a ServiceTypeDAO. It loads the DAO configuration at
 * construction and gets a new factory and DAO for each lookup.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.config.dao.DAOFactory;
import com.ibm.idm.dispatcher.config.dao.DAOFactoryBuilder;
import com.ibm.idm.dispatcher.config.dao.ServiceTypeDAO;

/**
 * ServiceTypeManagerImpl.java
 * 
 * Package-private implementation of ServiceTypeManager
 */
final class ServiceTypeManagerImpl implements ServiceTypeManager {
	
	/**
	 * Constructor
	 */
	ServiceTypeManagerImpl() throws ServiceException {
		DAOFactoryBuilder.loadConfig();
	}
	
	@Override
	public ServiceTypeVO getServiceType(String name) throws ServiceException {
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceTypeDAO dao = factory.createServiceTypeDAO();
		// The name is passed on without checks. The SOAP helper checks it for null and empty
		// before calling.
		return dao.getServiceTypeByName(name);
	}
	
	@Override
	public FList<String> listServiceTypeNames() throws ServiceException {
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceTypeDAO dao = factory.createServiceTypeDAO();
		return dao.listServiceTypes();
	}
	
}
