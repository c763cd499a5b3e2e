/*
 * A connector attribute that also carries the default value from its mapping; AssemblyLineHelper
 * builds one when a connector mapping has a default.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

public class ConnectorDefaultAttribute extends ConnectorAttributeInformation {

	private String	defaultValue	= null;

	public ConnectorDefaultAttribute(String attName) {
		super(attName);
	
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public AttributeType geType() {
		return AttributeType.CONNECTORDEFAULT;
	}

}
