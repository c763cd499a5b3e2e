package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.www.itim.schema.Attribute;
import com.ibm.www.itim.schema.ConfigResult;
import com.ibm.www.itim.schema.GetServiceOutput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaOutput;
import com.ibm.www.itim.schema.GetServiceTypesOutput;
import com.ibm.www.itim.schema.GetServicesOutput;
import com.ibm.www.itim.schema.RepositoryService;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to simplify, and to hide prickly details, the creation of 
 * <code>com.ibm.www.itim.schema.*</code> response elements. These know how to create 
 * the 'outputs' whether the called operation succeeded or failed.
 * To succeed, SOAP handlers must be able to map <code>Throwable</code>
 * instances into SOAP response objects. 
 */
abstract class SoapResponseHelper {
	
	/**
	 * The private constructor and the abstract modifier together prevent instances. Only the
	 * static factory methods are meant to be used.
	 */
	private SoapResponseHelper() {}

	/**
	 * Creates an instance of the GetServiceTypesOutput which indicates success and contains
	 * the strings returned from the FList
	 * <p>
	 * @param	names		the names of the service types known by this DAO. 
	 * These must not be <code>null</code>.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServiceTypesOutput createGetServiceTypesOutput(FList<String> names) {
		
		GetServiceTypesOutput result = new GetServiceTypesOutput();
		// Success outputs carry an empty error string rather than null, so every output built here
		// has its error field set.
		result.setError("");
		result.setResult(ResultStatus.Code.SUCCESS.value());
		// Sizing the array to the list lets toArray fill it in place. An empty FList gives a
		// zero-length array, never null.
		String[] sl = new String[names.size()];
		sl = names.toArray(sl);
		result.setServiceTypes(sl);				
		return result;
	}

	/**
	 * Creates an instance of the GetServiceTypesOutput which wraps the message
	 * contained by the Throwable instance.
	 * 
	 * @param	x	the exception which was thrown during the operation the caller is trying to report.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServiceTypesOutput createGetServiceTypesOutput(Throwable x) {
		
		GetServiceTypesOutput result = new GetServiceTypesOutput();
		// The error text is x.toString(): the exception class name, followed by ": " and the
		// message when there is one. A null x throws NullPointerException here.
		result.setError(x.toString());
		// Failure outputs leave the payload field unset, so callers must check the result code
		// before reading the payload.
		result.setResult(ResultStatus.Code.FAILURE.value());
		return result;
	}
		
	/**
	 * Creates an instance of the GetServiceTypeSchemaOutput which indicates success and contains
	 * the schema returned from the value object
	 * <p>
	 * @param	vo		the service type encapsulated by the value object. This must not be <code>null</code>.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServiceTypeSchemaOutput createGetServiceTypeSchemaOutput(ServiceTypeVO vo) {
		
		GetServiceTypeSchemaOutput result = new GetServiceTypeSchemaOutput();
		result.setError("");
		result.setResult(ResultStatus.Code.SUCCESS.value());
		// The schema text is passed through exactly as the value object holds it, without parsing
		// or validation.
		result.setXmlSchema(vo.getSchema());		
		return result;
	}

	/**
	 * Creates an instance of the GetServiceTypeSchemaOutput which wraps the message
	 * contained by the Throwable instance.
	 * 
	 * @param	x	the exception which was thrown during the operation the caller is trying to report.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServiceTypeSchemaOutput createGetServiceTypeSchemaOutput(Throwable x) {
		
		GetServiceTypeSchemaOutput result = new GetServiceTypeSchemaOutput();
		result.setError(x.toString());
		result.setResult(ResultStatus.Code.FAILURE.value());
		return result;
	}

	/**
	 * Creates an instance of the GetServiceOutput which indicates success and contains
	 * the property values returned from the value object
	 * <p>
	 * @param	vo		the service instance encapsulated by the value object. This must not be <code>null</code>.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServiceOutput createGetServiceOutput(ServiceVO vo) {
		
		GetServiceOutput result = new GetServiceOutput(); 
		result.setError("");
		result.setResult(ResultStatus.Code.SUCCESS.value());
		// Building the repository service throws IllegalArgumentException if any attribute name or
		// value is null. One bad attribute fails the whole response instead of producing a partial
		// one.
		result.setService(createRepoSvcFrom(vo));
		return result;
	}
	
	/**
	 * Creates an instance of the GetServiceOutput which wraps the message
	 * contained by the Throwable instance.
	 * 
	 * @param	x	the exception which was thrown during the operation the caller is trying to report.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServiceOutput createGetServiceOutput(Throwable x) {
		
		GetServiceOutput result = new GetServiceOutput();
		result.setError(x.toString());
		result.setResult(ResultStatus.Code.FAILURE.value());
		return result;
	}

	/**
	 * Creates an instance of the GetServicesOutput which indicates success and 
	 * contains the value objects returned from the interated value object
	 * <p>
	 * @param	voList		the list of service instances encapsulated by their value objects. This must not be <code>null</code>.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static GetServicesOutput createGetServicesOutput(FList<ServiceVO> voList) {
		GetServicesOutput result = new GetServicesOutput();
		result.setError("");
		result.setResult(ResultStatus.Code.SUCCESS.value());
		// An empty voList yields a zero-length services array rather than null.
		result.setServices(createRepoSvcFrom(voList));
		return result;
	}

	/**
	 * Creates an instance of the GetServicesOutput which wraps the message
	 * contained by the Throwable instance.
	 * 
	 * @param	x	the exception which was thrown during the operation the caller is trying to report.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */	
	static GetServicesOutput createGetServicesOutput(Throwable x) {
		GetServicesOutput result = new GetServicesOutput();
		result.setError(x.toString());
		result.setResult(ResultStatus.Code.FAILURE.value());
		return result;
	}

	/**
	 * Creates an instance of the ConfigResult which indicates success.
	 * <p>
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static ConfigResult createSuccessConfigResult() {
		ConfigResult result = new ConfigResult();
		result.setError("");
		result.setResult(ResultStatus.Code.SUCCESS.value());
		return result;
	}

	/**
	 * Creates an instance of the ConfigResult which wraps the message
	 * contained by the Throwable instance.
	 * 
	 * @param	x	the exception which was thrown during the operation the caller is trying to report.
	 * @return		the created instance. This method never returns <code>null</code>.
	 */
	static ConfigResult createConfigResult(Throwable x) {
		ConfigResult result = new ConfigResult();
		result.setError(x.toString());
		result.setResult(ResultStatus.Code.FAILURE.value());
		return result;
	}
	
	
	/**
	 * Creates an attribute which can be serialized into SOAP response objects.
	 * 
	 * @param		name	the name of the attribute. This must not be <code>null</code>.
	 * @param		val		the value of the attribute. This must not be <code>null</code>.
	 * @return				the newly created attribute.
	 */
	private static Attribute createAttribute(String name, String val) {
		// Nulls are rejected here so that no attribute is serialized with a missing name or value.
		if (name == null)
			throw new IllegalArgumentException();
		if (val == null)
			throw new IllegalArgumentException();
		Attribute result = new Attribute();
		result.setName(name);
		result.setValue(val);	
		return result;
	}	
	
	/**
	 * Creates an attribute which can be serialized into SOAP response objects.
	 * 
	 * @param		e		the attribute, encapsulated as a Map entry.
	 * @return				the newly created attribute.
	 */
	private static Attribute createAttribute(Map.Entry<String, String> e) {
		if (e == null)
			throw new IllegalArgumentException();
		// A null key or null value in the entry is rejected by the two-argument overload.
		return createAttribute(e.getKey(), e.getValue());
	}
	
	
	/**
	 * Creates an array of attributes.
	 * @param		set	the entry set for the map of attributes. Keys are attribute 
	 * 					names and values are the corresponding attribute values.
	 * 					The set may be empty but it must not be <code>null</code>.
	 * @return			array of attributes. This method never returns <code>null</code>.
	 */
	private static Attribute[] createAttributes(Set<Map.Entry<String, String>> set) {
		if (set == null)
			throw new IllegalArgumentException();
		List<Attribute> attrList = new java.util.ArrayList<Attribute>();
		// Attribute order follows the set's iteration order. For a HashMap entry set that order is
		// unspecified, so consumers must not rely on attribute position.
		for (Map.Entry<String, String> e : set) {
			attrList.add( createAttribute(e) );
		}
		Attribute[] result = new Attribute[attrList.size()];
		result = attrList.toArray(result);
		return result;
	}
	
	/**
	 * Creates an array of attributes.
	 * @param		vals	list of attributes set into a map. Keys are attribute 
	 * 					names and values are the corresponding attribute values.
	 * 					The map may be empty but it must not be <code>null</code>.
	 * @return			array of attributes. This method never returns <code>null</code>.
	 */
	private static Attribute[] createAttributes(Map<String, String> vals) {
		if (vals == null)
			throw new IllegalArgumentException();
		return createAttributes(vals.entrySet());
	}
		
	/**
	 * Creates a repository service instance which can be serialized into 
	 * SOAP response objects.
	 * 
	 * @param		vo		the value object for a single service instance. This
	 * 						must not be <code>null</code>.
	 */
	private static RepositoryService createRepoSvcFrom(ServiceVO vo) {
		RepositoryService result = new RepositoryService();
		// The service type is copied as the reference string the value object holds. No lookup of
		// the type is made.
		result.setServiceName(vo.getServiceName());
		result.setServiceType(vo.getServiceTypeRef());
		result.setAtts(createAttributes(vo.getAttributes()));
		return result;
	}
	
	/**
	 * Creates an array of repository service instances. 
	 * @param		voList	the value objects which encapsulate the information
	 *						about a list of service instances. This list may be
	 *						empty but it must not be <code>null</code>.
	 * @return			array of service instances. This method never returns <code>null</code>.
	 */
	private static RepositoryService[] createRepoSvcFrom(FList<ServiceVO> voList) {
		final List<RepositoryService> rsList = new java.util.ArrayList<RepositoryService>();
		// rsList is final so the anonymous Action can add to it. The output order is the order in
		// which forEach visits the value objects.
		voList.forEach(new com.ibm.idm.collections.Action<ServiceVO>() {
			@Override
			public void action(ServiceVO arg) {
				rsList.add(createRepoSvcFrom(arg));				
			}
		});
		// As above, an empty list produces a zero-length array.
		RepositoryService[] result = new RepositoryService[rsList.size()];
		result = rsList.toArray(result);
		return result;
	}
}
