package com.ibm.idm.dispatcher.config;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;

/**
 * ServiceTypeVO.java
 * 
 * Object is a value object reflecting the data of a 
 * service type.
 */
public final class ServiceTypeVO {

	/**
	 * Defaults keep both getters non-null. Only null is rejected, so an empty name is accepted.
	 */
	private String name = "";  // must never be null
	private String schema = ""; // must never be null, may be blank
	
	/**
	 * @param name the service type name, must not be null
	 * @throws IllegalArgumentException if parameter is null
	 */
	public ServiceTypeVO(final String name) {
		super();
		// Unlike ServiceVO, an empty name passes. Only null throws.
		if (name == null) throw new IllegalArgumentException();
		this.name = name;
	}

	/**
	 * Name is the service type name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param val the name to set
	 */
	public void setName(final String val) {
		if (val == null) throw new IllegalArgumentException();
		this.name = val;
	}

	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * The data object should never be null, so 
	 * set should throw exception when this param
	 * is null
	 * 
	 * @param val the schema to set as string
	 * @throws IllegalArgumentException if parameter is null  
	 */
	public void setSchema(final String val) {
		if (val == null) throw new IllegalArgumentException();
		this.schema = val;
	}

	/**
	 * Presentation schema by this name
	 */
	FList<PresentationAttributeVO> presAttrs = 
		new FListImpl<PresentationAttributeVO>();
	
	/**
	 * @return the presAttrs
	 */
	public FList<PresentationAttributeVO> getPresentationSchema() {
		// Returns the held list itself, so adding to it changes this object.
		return presAttrs;
	}

	/**
	 * @param val the presAttrs to set - must not be null
	 * @throws IllegalArgumentException if parameter is null
	 */
	public void setPresentationSchema(final FList<PresentationAttributeVO> val) {
		if (val == null) throw new IllegalArgumentException();
		// The given list is stored, not copied. Later edits by the caller show up here.
		this.presAttrs = val;
	}
	
}
