// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.config.interfaces;

import javax.naming.Name;

/** A connector's configuration: its name (Connectors/<short name>) and parameters. */
public class ConnectorConfig {

	private final Name name;

	private final RawConnectorConfig connectionConfig = new RawConnectorConfig();

	public ConnectorConfig(Name name) {
		this.name = name;
	}

	/** The config's own Name: changing it renames the config. */
	public Name getName() {
		return name;
	}

	public String getShortName() {
		return name.get(name.size() - 1);
	}

	public RawConnectorConfig getConnectionConfig() {
		return connectionConfig;
	}

	/** A copy with its own Name and parameters. */
	public Object getClone() {
		ConnectorConfig clone = new ConnectorConfig((Name) name.clone());
		clone.connectionConfig.getParameters().putAll(connectionConfig.getParameters());
		return clone;
	}
}
