package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * Attribute passed to the assembly line as a setting. The default value is null until
 * setDefaultValue is called.
 */
public class AssemblyLineAttributeInformation implements AttributeInformation {
	private String	attName			= null;
	private String	defaultValue	= null;

	public AssemblyLineAttributeInformation(String attName) {
		this.attName = attName;
	}

	public String getAttName() {
		return attName;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public AttributeType getType() {
		return AttributeType.ASSEMBLYLINE;
	}
}
