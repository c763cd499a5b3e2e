/*
 * Manages adapter service configuration records by checking input, logging each request at debug
 * level and handing the work to a ServiceConfigDAO. Construction loads the DAO configuration.
 * After that, every operation asks DAOFactoryBuilder for a new factory and DAO, so the manager
 * keeps no DAO state between calls. Create, update and delete require a value object with a
 * non-empty service name, while the list and filter operations pass their arguments on unchecked.
 * The log is fetched lazily from LogFactory unless one is injected first through setLog.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.config.dao.DAOFactory;
import com.ibm.idm.dispatcher.config.dao.DAOFactoryBuilder;
import com.ibm.idm.dispatcher.config.dao.ServiceConfigDAO;
import com.ibm.idm.dispatcher.log.Log;
import com.ibm.idm.dispatcher.log.LogFactory;

/**
 * ServiceConfigManagerImpl.java
 */
public final class ServiceConfigManagerImpl implements ServiceConfigManager {

	/**
	 * Injecting a log before the first debug message stops getLog from fetching the default one.
	 */
	public void setLog(Log l) {
		log = l;
	}

	//  lazy-initialized log
	private Log log = null;
	
	/**
	 * Fetches the log on first use. Once it is set, the same instance serves every later call.
	 */
	synchronized Log getLog() {
		if (log == null) {
			log = LogFactory.getLog();
		}
		return log;
	}
	
	private void logDebug(String msg) {
		getLog().debug(msg);
	}
	
	/**
	 * A ServiceException from loading the configuration aborts construction, so no instance exists
	 * without it.
	 */
	public ServiceConfigManagerImpl() throws ServiceException {
		DAOFactoryBuilder.loadConfig();
	}

	
	@Override
	public void createService(ServiceVO vo) throws ServiceException {
		// A null value object throws IllegalArgumentException, which is not a ServiceException. A
		// null or empty name raises a parameter error instead, which the SOAP layer reports as a
		// failure.
		if (vo == null) throw new IllegalArgumentException();
		if (vo.getServiceName() == null) {
			throw new IllegalServiceParameterException("name == null");
		}
		if (vo.getServiceName().length() == 0) {
			throw new IllegalServiceParameterException("name");
		}
		logDebug("Creating adapter service: '" + vo.getServiceName() + "'");
		logDebug("Adapter service type: '" + vo.getServiceTypeRef() + "'");
		
		// A fresh factory and DAO are obtained on each call rather than kept.
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		dao.addService(vo);
	}

	@Override
	public void deleteService(ServiceVO vo) throws ServiceException {
		if (vo == null) throw new IllegalArgumentException();
		if (vo.getServiceName() == null) {
			throw new IllegalServiceParameterException("name == null");
		}
		if (vo.getServiceName().length() == 0) {
			throw new IllegalServiceParameterException("name");
		}
		logDebug("Deleting adapter service: '" + vo.getServiceName() + "'");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		// Only the name identifies the record to delete. The type and attributes are ignored.
		dao.deleteServiceByName(vo.getServiceName());
	}

	@Override
	public ServiceVO getService(String name) throws ServiceException {
		if (name == null) {
			throw new IllegalServiceParameterException("name == null");
		}
		if (name.length() == 0) {
			throw new IllegalServiceParameterException("name");
		}
		logDebug("Reading adapter service: '" + name + "'");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		return dao.getServiceByName(name);
	}

	@Override
	public FList<String> listServiceNames() throws ServiceException {
		logDebug("Listing adapter services: ");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		return dao.listAllServiceNames();
	}

	@Override
	public void updateService(ServiceVO vo) throws ServiceException {
		if (vo == null) throw new IllegalArgumentException();
		if (vo.getServiceName() == null) {
			throw new IllegalServiceParameterException("name == null");
		}
		if (vo.getServiceName().length() == 0) {
			throw new IllegalServiceParameterException("name");
		}
		logDebug("Updating adapter service: '" + vo.getServiceName() + "'");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		dao.updateService(vo);
	}

	@Override
	public FList<String> listServiceNamesByType(String typeFilter) throws ServiceException {
		// String concatenation logs a null filter as null, and the filter then goes to the DAO
		// unchanged.
		logDebug("Listing adapter services by type: '" + typeFilter + "'");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		return dao.listServiceNamesByType(typeFilter);
	}

	@Override
	public FList<ServiceVO> getAllServices() throws ServiceException {
		logDebug("Reading all adapter services");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		return dao.listAllServices();
	}

	@Override
	public FList<ServiceVO> getServicesByType(String svcTypeFilter)
			throws ServiceException {
		logDebug("Reading adapter services by type: '" 
				+ svcTypeFilter + "'");
		DAOFactory factory = DAOFactoryBuilder.createDAOFactory();
		ServiceConfigDAO dao = factory.createServiceConfigDAO();
		return dao.listServicesByType(svcTypeFilter);
	}
	
}
