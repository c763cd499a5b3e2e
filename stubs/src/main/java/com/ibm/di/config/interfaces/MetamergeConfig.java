// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.config.interfaces;

import java.io.IOException;
import java.io.OutputStream;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A server configuration: assembly lines and connectors bound under two-component Names,
 * "AssemblyLines/<short name>" and "Connectors/<short name>".
 */
public interface MetamergeConfig {

	/** The assembly line bound under that short name, or null. */
	AssemblyLineConfig getAssemblyLine(String shortName);

	/** The connector bound under that short name, or null. */
	ConnectorConfig getConnector(String shortName);

	void bind(Name name, Object config) throws NamingException;

	void rebind(Name name, Object config) throws NamingException;

	void unbind(Name name) throws NamingException;

	/** The bindings of one folder ("AssemblyLines" or "Connectors"), named by short name. */
	NamingEnumeration<Binding> list(String folder) throws NamingException;

	/** Writes the configuration as XML. */
	void commitChanges(OutputStream out) throws IOException;

	void initializeConfig();

	void instantiateAllObjects();
}
