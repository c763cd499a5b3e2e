// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.api.local;

/** A session with the local server; the stand-in's holds one configuration. */
public class Session {

	private final ConfigInstance[] configInstances;

	public Session(ConfigInstance configInstance) {
		configInstances = new ConfigInstance[] { configInstance };
	}

	public ConfigInstance[] getConfigInstances() {
		return configInstances.clone();
	}
}
