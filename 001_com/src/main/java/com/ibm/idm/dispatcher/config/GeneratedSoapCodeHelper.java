/*
 * Connects SOAP request objects to the service type and service configuration managers, and turns
 * each outcome into a SOAP response object. Each public operation checks its input, calls a
 * manager that is built lazily and held in a static field, and wraps the result with
 * SoapResponseHelper. Any ServiceException, including the parameter errors raised here, is logged
 * and turned into a failure response, so that exception type never reaches the caller. Once built,
 * each manager is shared by every later call.
 */
package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.log.LogFactory;
import com.ibm.www.itim.schema.Attribute;
import com.ibm.www.itim.schema.ConfigResult;
import com.ibm.www.itim.schema.GetServiceInput;
import com.ibm.www.itim.schema.GetServiceOutput;
import com.ibm.www.itim.schema.GetServiceTypePresentationInput;
import com.ibm.www.itim.schema.GetServiceTypePresentationOutput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaInput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaOutput;
import com.ibm.www.itim.schema.GetServiceTypesInput;
import com.ibm.www.itim.schema.GetServiceTypesOutput;
import com.ibm.www.itim.schema.GetServicesInput;
import com.ibm.www.itim.schema.GetServicesOutput;
import com.ibm.www.itim.schema.RepositoryService;

import java.util.HashMap;
import java.util.Map;

/**
 * GeneratedSoapCodeHelper.java
 * 
 * Static helpers translating SOAP requests into service
 * manager calls and wrapping the results as SOAP responses.
 */
public class GeneratedSoapCodeHelper  {

	// uses just-in-time construction
	private static ServiceTypeManager serviceTypeManager = null;
	
	/*
	 * just-in-time construction, 
	 * excecutes under exclusive lock
	 */
	private static synchronized ServiceTypeManager getServiceTypeManager() 
	                  throws ServiceException {
		// The check runs under the class lock, so concurrent first calls build only one manager.
		// The constructor loads the DAO configuration and may throw ServiceException. In that case
		// the field stays null, and the next call tries again.
		if (serviceTypeManager == null) {
			serviceTypeManager = new ServiceTypeManagerImpl();
		}
		return serviceTypeManager;
	}

	// uses just-in-time construction
	private static ServiceConfigManager serviceConfigManager = null;

	/*
	 * just-in-time construction, 
	 * excecutes under exclusive lock
	 */
	private static synchronized ServiceConfigManager getServiceConfigManager() 
	                  throws ServiceException {
		// This follows the same pattern as the type manager. Construction is retried on the next
		// call if it throws.
		if (serviceConfigManager == null) {
			serviceConfigManager = new ServiceConfigManagerImpl();
		}
		return serviceConfigManager;
	}

	/*
	 * returns a map, may be empty
	 */
	private static Map<String, String> createAttributeMap(Attribute[] vals) {
		// A null array yields an empty map rather than null, because ServiceVO.setAttributes
		// rejects null.
		Map<String, String> result = new HashMap<String, String>();
		if (vals != null) {
			for (Attribute a : vals) {
				// Entries with a null or empty name are dropped, and a null value is stored as an
				// empty string, so the map never holds null keys or values. A repeated name
				// overwrites the earlier entry: for example, a=1 then a=2 yields {a=2}.
				if (a.getName() != null && a.getName().length() > 0) {
					result.put(a.getName(), 
							a.getValue() != null ? a.getValue() : "");
				}
			}
		}
		return result;
	}
	
	// used by modifyService, deleteService, and addService
	private static ServiceVO createServiceVOFrom(RepositoryService rs) 
	                 throws IllegalServiceParameterException {
		// A missing request is a parameter error, so the callers return it as a failure result.
		if (rs == null) throw new IllegalServiceParameterException();
		// Name and type are checked here so that a blank value surfaces as a parameter error
		// naming the field. Otherwise it would hit the IllegalArgumentException from the ServiceVO
		// setters, which the callers do not catch.
		if (rs.getServiceName() == null 
				|| rs.getServiceName().length() == 0) {
			throw new IllegalServiceParameterException("ServiceName"); 
		}
		if (rs.getServiceType() == null 
				|| rs.getServiceType().length() == 0) {
			throw new IllegalServiceParameterException("ServiceType"); 
		}
		ServiceVO result = new ServiceVO(rs.getServiceName(), 
				                         rs.getServiceType());
		result.setAttributes(createAttributeMap(rs.getAtts()));
		return result;
	}
	
	
	public static GetServiceTypesOutput getServiceTypes(
			GetServiceTypesInput getServiceTypesIn) {
		GetServiceTypesOutput result = null;
		try {
			// No input fields are read, so the request object itself is never used.
			FList<String> sTypes = getServiceTypeManager().listServiceTypeNames();
			result = SoapResponseHelper.createGetServiceTypesOutput(sTypes);
		} catch (ServiceException e) {
			// Catching ServiceException also covers its parameter and configuration subclasses.
			// The error is logged with its stack trace and returned as a failure response.
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createGetServiceTypesOutput(e);
		}
		return result;
	}

	public static GetServiceTypeSchemaOutput getServiceTypeSchema(
			GetServiceTypeSchemaInput getServiceTypeSchemaIn) {
		GetServiceTypeSchemaOutput result = null;
		try {
			// A null request, a null type and an empty type each raise a parameter error with no
			// field name. The catch below turns that error into a failure response.
			if (getServiceTypeSchemaIn == null) {
				throw new IllegalServiceParameterException();
			}
			if (getServiceTypeSchemaIn.getServiceType() == null) {
				throw new IllegalServiceParameterException();
			}
			if (getServiceTypeSchemaIn.getServiceType().length() == 0) {
				throw new IllegalServiceParameterException();
			}
			// The type name is passed through unchanged. The type manager does no checks of its
			// own, so these checks are the only guard on this path.
			ServiceTypeVO vo = getServiceTypeManager().getServiceType(
					getServiceTypeSchemaIn.getServiceType());
			result = SoapResponseHelper.createGetServiceTypeSchemaOutput(vo);
		} catch (ServiceException e) {
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createGetServiceTypeSchemaOutput(e);
		}
		return result;
	}

	public static GetServiceTypePresentationOutput getServiceTypePresentation(
			GetServiceTypePresentationInput getServiceTypePresentationIn) {
		// not implemented
		throw new UnsupportedOperationException("getServiceTypePresentation");
	}

	public static GetServiceOutput getService(
			GetServiceInput getServiceIn) {
		GetServiceOutput result;
		try {
			// Unlike the schema lookup, a missing or empty name reports the field name serviceName
			// in the exception message.
			if (getServiceIn == null) {
				throw new IllegalServiceParameterException();
			}
			if (getServiceIn.getServiceName() == null) {
				throw new IllegalServiceParameterException("serviceName");
			}
			if (getServiceIn.getServiceName().length() == 0) {
				throw new IllegalServiceParameterException("serviceName");
			}
			ServiceConfigManager mgr = getServiceConfigManager();
			ServiceVO vo = mgr.getService(getServiceIn.getServiceName());
			result = SoapResponseHelper.createGetServiceOutput(vo);
		} catch (ServiceException e) {
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createGetServiceOutput(e);
		}
		return result;
	}

	public static GetServicesOutput getServices(
			GetServicesInput getServicesIn) {
		GetServicesOutput result = null;
		try {
			// Only the request itself is required. The type filter is passed on unchanged, even
			// when it is null or empty.
			if (getServicesIn == null) {
				throw new IllegalServiceParameterException();
			}
			ServiceConfigManager mgr = getServiceConfigManager();
			FList<ServiceVO> services = 
				     mgr.getServicesByType(getServicesIn.getServiceType());
			result = SoapResponseHelper.createGetServicesOutput(services);
		} catch (ServiceException e) {
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createGetServicesOutput(e);
		}
		return result;
	}

	public static ConfigResult modifyService(
			RepositoryService modifyServiceIn) {
		ConfigResult result;
		try {
			// createServiceVOFrom checks name and type and copies the attributes. A parameter
			// error there skips the manager call and becomes a failure result.
			ServiceVO vo = createServiceVOFrom(modifyServiceIn);
			ServiceConfigManager mgr = getServiceConfigManager();
			mgr.updateService(vo);
			// Success is reported only when updateService returns without throwing.
			result = SoapResponseHelper.createSuccessConfigResult();
		} catch (ServiceException e) {
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createConfigResult(e);
		}
		return result;
	}

	public static ConfigResult deleteService(
			RepositoryService deleteServiceIn) {
		ConfigResult result;
		try {
			// The full value object is built even for deletion, so a type must be present,
			// although the manager deletes by name only.
			ServiceVO vo = createServiceVOFrom(deleteServiceIn);
			ServiceConfigManager mgr = getServiceConfigManager();
			mgr.deleteService(vo);
			result = SoapResponseHelper.createSuccessConfigResult();
		} catch (ServiceException e) {
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createConfigResult(e);
		}
		return result;
	}

	public static ConfigResult addService(
			RepositoryService addServiceIn) {
		ConfigResult result;
		try {
			ServiceVO vo = createServiceVOFrom(addServiceIn);
			ServiceConfigManager mgr = getServiceConfigManager();
			// Any ServiceException subclass thrown by the manager, including
			// DuplicateServiceException, becomes a failure result through the catch below.
			mgr.createService(vo);
			result = SoapResponseHelper.createSuccessConfigResult();
		} catch (ServiceException e) {
			LogFactory.getLog().error(e.toString(), e);
			result = SoapResponseHelper.createConfigResult(e);
		}
		return result;
	}
	
}
