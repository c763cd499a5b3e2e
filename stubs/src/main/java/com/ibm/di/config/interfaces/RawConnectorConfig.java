// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.config.interfaces;

import java.util.LinkedHashMap;
import java.util.Map;

/** A component's parameters, by name, in the order they were set. */
public class RawConnectorConfig {

	private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/** The parameter's value, or null when it is not set. */
	public String getStringParameter(String name) {
		return parameters.get(name);
	}

	/** The parameters (a live view), for the stand-in's own use. */
	public Map<String, String> getParameters() {
		return parameters;
	}
}
