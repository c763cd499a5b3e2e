/*
 * Looks up a service type by name, lists the type names, and reads a schema file's contents into a
 * String; each can fail with DAOException.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.config.ServiceTypeVO;

import java.io.File;

/**
 * Reads the service type information.
 */
public interface ServiceTypeDAO {

	ServiceTypeVO getServiceTypeByName(String name) throws DAOException;

	FList<String> listServiceTypes() throws DAOException;

	String getSchema(File schemaFile) throws DAOException;

}
