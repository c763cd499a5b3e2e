// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.config.interfaces;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Name;

/**
 * An assembly line's configuration: its name (AssemblyLines/<short name>), its connectors and
 * its JavaScript.
 */
public class AssemblyLineConfig {

	private final Name name;

	private final List<ConnectorConfig> connectors = new ArrayList<ConnectorConfig>();

	private String script;

	public AssemblyLineConfig(Name name, String script) {
		this.name = name;
		this.script = script;
	}

	/** The config's own Name: changing it renames the config. */
	public Name getName() {
		return name;
	}

	public String getShortName() {
		return name.get(name.size() - 1);
	}

	public int getConnectorCount() {
		return connectors.size();
	}

	public ConnectorConfig getConnector(int index) {
		return connectors.get(index);
	}

	/** For the stand-in's own use: adds a connector to the assembly line. */
	public void addConnector(ConnectorConfig connector) {
		connectors.add(connector);
	}

	/** For the stand-in's own use: the assembly line's JavaScript. */
	public String getScript() {
		return script;
	}

	/** A copy with its own Name and connectors, so changing either leaves this one alone. */
	public Object getClone() {
		AssemblyLineConfig clone = new AssemblyLineConfig((Name) name.clone(), script);
		for (ConnectorConfig connector : connectors) {
			clone.addConnector((ConnectorConfig) connector.getClone());
		}
		return clone;
	}
}
