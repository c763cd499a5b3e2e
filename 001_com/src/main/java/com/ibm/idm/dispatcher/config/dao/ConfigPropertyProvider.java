package com.ibm.idm.dispatcher.config.dao;

import java.util.Properties;

/**
 * Source of the configuration properties that DAOFactoryBuilder loads.
 */
public interface ConfigPropertyProvider {

	/**
	 * @return the configuration properties, a new instance on each call. Never <code>null</code>.
	 */
	Properties getProperties();

}
