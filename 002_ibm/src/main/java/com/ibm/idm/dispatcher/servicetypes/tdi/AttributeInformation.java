package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * An attribute an operation declares, and where its value goes.
 */
public interface AttributeInformation {

	/**
	 * ASSEMBLYLINE values become assembly line settings, CONNECTOR values connector parameters.
	 */
	enum AttributeType {
		ASSEMBLYLINE, CONNECTOR, CONNECTORDEFAULT
	}

	String getAttName();

	AttributeType getType();
}
