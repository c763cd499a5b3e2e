/*
 * Records an attribute name with the names of the connectors that map it, and reports type
 * CONNECTOR.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.ArrayList;
import java.util.Collection;

public class ConnectorAttributeInformation implements AttributeInformation {
	private String				attName			= null;
	private Collection<String>	connectorNames	= null;

	public ConnectorAttributeInformation(String attName) {
		this.attName = attName;
		this.connectorNames = new ArrayList<String>();
	}

	public String getAttName() {
		return attName;
	}

	public void addConnectorName(String connectorName) {
		this.connectorNames.add(connectorName);
	}

	public boolean containsConnector(String connectorName) {
		return this.connectorNames.contains(connectorName);
	}

	public Collection<String> getConnectorNames() {
		return connectorNames;
	}

	/**
	 * Keeps the given collection itself, not a copy, so the default wrapper built in
	 * AssemblyLineHelper and the original share one name list.
	 */
	public void setConnectoNames(Collection<String> connectorNames) {
		this.connectorNames = connectorNames;
	}

	public AttributeType getType() {
		return AttributeType.CONNECTOR;
	}
}
