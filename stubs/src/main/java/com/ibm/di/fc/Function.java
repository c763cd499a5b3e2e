// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.fc;

import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.server.RS;

/**
 * Base of function components. Whoever creates a component (a host, a test or an assembly line)
 * gives it its parameters through setConfiguration.
 */
public class Function {

	private RawConnectorConfig configuration = new RawConnectorConfig();

	public RawConnectorConfig getConfiguration() {
		return configuration;
	}

	public void setConfiguration(RawConnectorConfig configuration) {
		this.configuration = configuration;
	}

	public void logmsg(String msg) {
		RS.log("INFO", msg);
	}

	/** Logged only when debug is on. */
	public void debug(String msg) {
		RS.log("DEBUG", msg);
	}
}
