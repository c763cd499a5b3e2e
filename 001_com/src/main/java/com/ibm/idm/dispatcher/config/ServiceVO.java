package com.ibm.idm.dispatcher.config;

import java.util.HashMap;
import java.util.Map;

/**
 * ServiceVO.java
 * 
 * Value object which stores the vital info of a service.
 * 
 * The constructor takes the name and the service type-ref 
 * in order to provide data checking. these may be changed
 * once the object is created.
 * 
 * This object does not represent a service, rather the data
 * in a service.
 */
public final class ServiceVO {

	/**
	 * These empty defaults are never observable, because the constructor overwrites both through
	 * the checking setters.
	 */
	private String svcName = "";
	private String svcTypeRef = "";
	private Map<String,String> attrs = new HashMap<String, String>();
	
	/**
	 * Constructor 
	 */
	public ServiceVO(final String name, final String svcType) {
		super();
		// Going through the setters gives the constructor the same null and empty checks, so
		// construction with a bad value throws IllegalArgumentException.
		setServiceName(name);
		setServiceTypeRef(svcType);
	}

	/**
	 * Returns the service name. The name of the service should
	 * be unique. The name never be null and never be blank. 
	 * 
	 * @return the svcName, never null, never blank
	 */
	public String getServiceName() {
		return svcName;
	}

	/**
	 * Sets the service name. The name of the service should
	 * be unique. If name param is null or blank an IllegalArguemntException
	 * will be thrown.
	 * 
	 * @param val the name of the service to set
	 * @throws IllegalArgumentException when name param is null or blank
	 */
	public void setServiceName(final String val) {
		if (val == null) throw new IllegalArgumentException();
		if (val.length() == 0) throw new IllegalArgumentException();
		svcName = val;
	}

	/**
	 * Returns a service type
	 * 
	 * @return the svcTypeRef never null, never blank
	 */
	public String getServiceTypeRef() {
		return svcTypeRef;
	}

	/**
	 * The service type.
	 * 
	 * @param val the svcTypeRef to set, must not be null, not be blank
	 */
	public void setServiceTypeRef(final String val) {
		if (val == null) throw new IllegalArgumentException();
		if (val.length() == 0) throw new IllegalArgumentException();
		svcTypeRef = val;
	}

	/**
	 * @return the attrs, never null, may be empty
	 */
	public Map<String, String> getAttributes() {
		// Returns the live map, so a caller's changes alter this VO.
		return attrs;
	}

	/**
	 * @param val the attrs to set, must not be null, may be empty
	 * @throws IllegalArgumentException if parameter is null
	 */
	public void setAttributes(final Map<String, String> val) {
		if (val == null) throw new IllegalArgumentException();
		// The map is held, not copied. Edits the caller makes afterwards are visible through
		// getAttributes.
		this.attrs = val;
	}
	
}
