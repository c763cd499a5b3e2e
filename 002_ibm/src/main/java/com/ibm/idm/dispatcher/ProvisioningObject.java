package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * An object on the managed resource: its identifier, object class and attributes.
 */
public interface ProvisioningObject {

	String getIdentifier();

	String getObjectClassname();

	FList<Attribute<String>> attributes();

	FList<String> getNames();

	/**
	 * @return the attribute of that name, or null
	 */
	Attribute<String> getValue(String name);

	boolean hasValue(String name);

	boolean nameExists(String name);
}
