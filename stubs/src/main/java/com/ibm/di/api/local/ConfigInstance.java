// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.api.local;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.MetamergeConfig;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Binding;

/** A configuration loaded into the local server. */
public class ConfigInstance {

	private final MetamergeConfig configuration;

	public ConfigInstance(MetamergeConfig configuration) {
		this.configuration = configuration;
	}

	public MetamergeConfig getConfiguration() {
		return configuration;
	}

	/** The short names of the configuration's assembly lines. */
	public String[] getAssemblyLinesNames() throws DIException {
		List<String> names = new ArrayList<String>();
		try {
			NamingEnumeration<Binding> e = configuration.list("AssemblyLines");
			while (e.hasMore()) {
				names.add(e.next().getName());
			}
		} catch (NamingException e) {
			throw new DIException(e.getMessage(), e);
		}
		return names.toArray(new String[0]);
	}
}
