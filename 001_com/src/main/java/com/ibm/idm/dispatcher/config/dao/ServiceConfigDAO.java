/*
 * Persists service configurations. Services are added and updated as ServiceVO, and deleted and
 * fetched by name. Listings return names or full value objects, either all of them or filtered by
 * service type, and every failure surfaces as a DAOException.
 */
package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.config.ServiceVO;

/**
 * Persists the service configurations.
 */
public interface ServiceConfigDAO {

	void addService(ServiceVO vo) throws DAOException;

	void deleteServiceByName(String svcName) throws DAOException;

	ServiceVO getServiceByName(String svcName) throws DAOException;

	FList<String> listAllServiceNames() throws DAOException;

	FList<String> listServiceNamesByType(String svcTypeFilter) throws DAOException;

	void updateService(ServiceVO vo) throws DAOException;

	FList<ServiceVO> listAllServices() throws DAOException;

	FList<ServiceVO> listServicesByType(String svcTypeFilter) throws DAOException;

}
