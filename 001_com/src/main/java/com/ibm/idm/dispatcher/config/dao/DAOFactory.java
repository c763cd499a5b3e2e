package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.Log;

import java.util.Properties;

/**
 * Creates the DAO instances. DAOFactoryBuilder creates implementations through their no-argument
 * constructor, then sets their configuration properties and log.
 */
public interface DAOFactory {

	ServiceTypeDAO createServiceTypeDAO() throws DAOException;

	ServiceConfigDAO createServiceConfigDAO() throws DAOException;

	Properties getConfigProperties();

	void setConfigProperties(Properties p);

	void setLog(Log l);

}
