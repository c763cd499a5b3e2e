package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.Log;

import java.io.File;
import java.util.Properties;

/**
 * Default implementation of DAOFactory. This class creates a ServiceTypeDAO
 * impl class that reads ServiceType information from the filesystem.
 * The location of servicetype directories is available from the 
 * configuration properties. <a href="com.ibm.idm.dispatcher.config.dao.FileSysServiceTypeDAO.html">FileSysServiceTypeDAO</a>.
 * This class also creates a ServiceConfigDAO impl through the DAOFactory
 * configured for service configs, by default one that uses embedded Derby for persisting.
 */
final class DefaultDAOFactory implements DAOFactory {

	/**
	 * Default name for the property that identifies the root location in the 
	 * filesystem of the servicetypes information.
	 */
	private static final String PROPNAME_SVCTYPE_ROOT_PATH = DefaultDAOFactory.class.getName() + ".serviceTypeRootPath";
	
	/**
	 * Default value for the default property that identifies the root location in the 
	 * filesystem of the servicetypes information.
	 */
	private static final String PROPVAL_DEFAULT_SVCTYPE_ROOT_PATH
		= new File(".").getAbsolutePath();
	
	/**
	 * property name that identifies which class implements the DAOFactory
	 * for service configs.
	 */
	private static final String PROPNAME_SVCCFG_DAOFACTORY =
		DefaultDAOFactory.class.getName() + ".serviceConfigDAO.factory";
	
	/**
	 * Default value for property that identifies the ServiceConfigDAO factory
	 */
	private static final String PROPVAL_DEFAULT_SVCCFG_DAOFACTORY
		= DerbyDBServiceCfgFactory.class.getName();
	
	
	/**
	 * Extra configuration properties used when this factory creates DAO objects.
	 */
	private Properties cfgProps = new Properties();
	
	/**
	 * Logger passed on to the ServiceConfigDAO factory.
	 */
	private Log log;
	
	@Override
	public ServiceTypeDAO createServiceTypeDAO() throws DAOException {
		if (cfgProps == null) throw new IllegalStateException();
		// Without the property, the root defaults to the working directory as it was at class
		// load. FileSysServiceTypeDAO rejects the path with IllegalArgumentException if it is not
		// a directory.
		String path = cfgProps.getProperty(PROPNAME_SVCTYPE_ROOT_PATH, PROPVAL_DEFAULT_SVCTYPE_ROOT_PATH);
		return new FileSysServiceTypeDAO(new File(path));
	}

	@Override
	public Properties getConfigProperties() {
		// This returns the live object, so changes made through it affect later DAO creation.
		return cfgProps;
	}

	@Override
	public void setConfigProperties(Properties p) {
		if (p == null) throw new IllegalArgumentException();
		// The properties are stored by reference without copying. DAOFactoryBuilder passes in a
		// fresh copy.
		this.cfgProps = p;
	}
	
	@Override
	public ServiceConfigDAO createServiceConfigDAO() throws DAOException {
		// The nested factory is built by DAOFactoryBuilder, so it receives a copy of the builder's
		// current properties, not this factory's cfgProps.
		DAOFactory dbDaoFactory = DAOFactoryBuilder.createDAOFactory(cfgProps.getProperty(PROPNAME_SVCCFG_DAOFACTORY, PROPVAL_DEFAULT_SVCCFG_DAOFACTORY));
		
		// DerbyDBServiceCfgFactory.setLog rejects null. setLog must therefore have been called on
		// this factory before this method.
		dbDaoFactory.setLog(log);
		return dbDaoFactory.createServiceConfigDAO();
	}
	
	public void setLog(com.ibm.idm.dispatcher.log.Log l) {		
		log = l;
	}

}
