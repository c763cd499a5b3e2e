/*
 * Declares the service-configuration operations callers use. Create, update and delete take a
 * whole ServiceVO. Single reads go by name. Listings return an FList of names or of value objects,
 * either all of them or those matching a type filter.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;

/**
 * ServiceConfigManager.java
 * 
 * Reads and changes the configured services.
 */
public interface ServiceConfigManager {

	void createService(ServiceVO vo) throws ServiceException;

	void deleteService(ServiceVO vo) throws ServiceException;

	ServiceVO getService(String name) throws ServiceException;

	FList<String> listServiceNames() throws ServiceException;

	void updateService(ServiceVO vo) throws ServiceException;

	FList<String> listServiceNamesByType(String typeFilter) throws ServiceException;

	FList<ServiceVO> getAllServices() throws ServiceException;

	FList<ServiceVO> getServicesByType(String svcTypeFilter) throws ServiceException;

}
