/*
 * Stores one operation's attributes in three case-insensitive lookups: attMap by attribute name,
 * sourceMap by source, and inputMap from input name to source. Every add and lookup lower-cases
 * its key, so a null key throws NullPointerException. A second entry under an existing key
 * replaces the first.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class is the container for the profiles attributes and there associated data
 */
public class OperationInfo {
	private String opName;
	private String assemblyLine;
	private String assemblyLineOpImpl;
	private HashMap<String, AttributeInformation> attMap;
	private HashMap<String, AttributeInformation> sourceMap;
	private HashMap<String, String> inputMap;
	
	public OperationInfo(String opName) {
		this.opName = opName;
		attMap = new HashMap<String, AttributeInformation> ();
		sourceMap = new HashMap<String, AttributeInformation> ();
		inputMap = new HashMap<String, String> ();
		LogFactory.getLog().debug("Creating OperationInfo: " + opName);
	}

	public String getOpName() {
		return opName;
	}
	
	public String getAssemblyLineOpImplName() {		
		// The assembly line name is the fallback, so this returns null only when neither name has
		// been set.
		return assemblyLineOpImpl != null ? assemblyLineOpImpl : getAssemblyLineName();//base op name or assemblyline operation implementation
	}
	
	public void setAssemblyLineOpImplName(String assemblyLineOpName) {		
		assemblyLineOpImpl = assemblyLineOpName;//base op name or assemblyline operation implementation
	}

	public String getAssemblyLineName() {
		return assemblyLine;
	}

	public void setAssemblyLineName(String assemblyLine) {
		this.assemblyLine = assemblyLine;
	}

	/**
	 * The key comes from ai.getAttName(), so a null ai or name throws, and adding "CN" after "cn"
	 * replaces it.
	 */
	public void addAttribute(AttributeInformation ai)  {
		// keep name in lower case to facilitate retrieval
		attMap.put(ai.getAttName().toLowerCase(), ai);
	}
	
	/**
	 * Only the source is the key, so several sources may map to the same AttributeInformation.
	 */
	public void addAttributeSource(String source, AttributeInformation ai)  {
		// keep name in lower case to facilitate retrieval
		sourceMap.put(source.toLowerCase(), ai);
	}
	
	public boolean containsAttribute(String attName) {
		attName = attName.toLowerCase();
		return attMap.containsKey(attName);
	}
	
	public boolean containsAttributeSource(String source) {
		source = source.toLowerCase();
		return sourceMap.containsKey(source);
	}

	public AttributeInformation getAttribute(String attName) {
		attName = attName.toLowerCase();
		return attMap.get(attName);
	}
	
	public AttributeInformation getAttributeBySource(String source) {
		source = source.toLowerCase();
		return sourceMap.get(source);
	}
		
	/**
	 * Only the name is lower-cased; the source is stored and returned exactly as given.
	 */
	public void addInput(String name, String source) {
		name = name.toLowerCase();
		inputMap.put(name, source);
	}
	
	public boolean containsInput(String name) {
		name = name.toLowerCase();
		return inputMap.containsKey(name);
	}
	
	public String getInput(String name) {
		name = name.toLowerCase();
		return inputMap.get(name);
	}
	
	/**
	 * This is HashMap's live view of attMap, in no set order.
	 */
	public Collection<AttributeInformation> values() {
		return attMap.values();
	}


}
