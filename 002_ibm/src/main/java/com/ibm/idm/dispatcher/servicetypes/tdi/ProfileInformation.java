package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.util.HashMap;

/**
 * This class is a container for a profiles operations and attributes map
 */
public class ProfileInformation {
	private String profileName;
	private String accountobjectClass;
	private HashMap<String, OperationInfo> opInfo;
	private static final String SEARCH = "search";

	public ProfileInformation(String profileName, String accountobjectClass) {
		opInfo = new HashMap<String, OperationInfo> ();
		this.profileName = profileName;
		this.accountobjectClass = accountobjectClass;
		LogFactory.getLog().debug("Creating ProfileInformation: " + profileName + " " + accountobjectClass);
	}

	public String getProfileName() {
		return profileName;
	}
	
	/**
	 * Names without a hyphen, other than search, get the account class appended. For example, add
	 * with class Person becomes add-Person, stored under add-person. Lookups must use the suffixed
	 * name, and reusing a name replaces the earlier entry.
	 */
	public OperationInfo createOperationInfo(String opName) {			
		// append the account class only to CUD operations
		opName = opName.contains("-") || opName.equalsIgnoreCase(SEARCH)? opName : opName + "-" + accountobjectClass;  
		OperationInfo operationInfo = new OperationInfo(opName);
		// put the operation in low case to facilitate finding it later
		opInfo.put(opName.toLowerCase(), operationInfo);
		return operationInfo;
	}

	public OperationInfo getOperationInfo(String opName) {
		opName = opName.toLowerCase();
		return opInfo.get(opName);
	}
	
	public String getAccountClass() {
		return accountobjectClass;
	}
}
