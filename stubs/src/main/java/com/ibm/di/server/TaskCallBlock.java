// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.server;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

/**
 * What a caller gives an assembly line it starts. It is an Entry whose properties "alsettings"
 * (an Entry of settings), "connectorparameters" (an Entry with one attribute per connector name
 * whose value is that connector's Entry of parameters) and "initialworkentry" (the Entry of the
 * first cycle) hold the call's data; other properties are the caller's.
 */
public class TaskCallBlock extends Entry {

	private static final long serialVersionUID = 1L;

	private static final String AL_SETTINGS = "alsettings";

	private static final String CONNECTOR_PARAMETERS = "connectorparameters";

	private static final String INITIAL_WORK_ENTRY = "initialworkentry";

	private String assemblyLineName;

	private String runMode;

	public TaskCallBlock() {
		setProperty(AL_SETTINGS, new Entry());
		setProperty(CONNECTOR_PARAMETERS, new Entry());
		setProperty(INITIAL_WORK_ENTRY, new Entry());
	}

	public Entry getALSettings() {
		return (Entry) getProperty(AL_SETTINGS);
	}

	/** The setting's (first) value, or null when it is not set. */
	public Object getALSetting(String name) {
		Attribute setting = getALSettings().getAttribute(name);
		return setting == null || setting.size() == 0 ? null : setting.getValue(0);
	}

	public void setALSetting(String name, Object value) {
		getALSettings().setAttribute(name, value);
	}

	public Entry getConnectorParameters() {
		return (Entry) getProperty(CONNECTOR_PARAMETERS);
	}

	/** That connector's parameters; an empty Entry when none were set. */
	public Entry getConnectorParameters(String connectorName) {
		Attribute connector = getConnectorParameters().getAttribute(connectorName);
		if (connector == null) {
			return new Entry();
		}
		return (Entry) connector.getValue(0);
	}

	public void setConnectorParameter(String connectorName, String name, Object value) {
		Entry parameters = getConnectorParameters(connectorName);
		parameters.setAttribute(name, value);
		getConnectorParameters().setAttribute(connectorName, parameters);
	}

	/** Sets the parameter and marks it protected. */
	public void setConnectorParameter(String connectorName, String name, Object value, boolean protect) {
		setConnectorParameter(connectorName, name, value);
		getConnectorParameters(connectorName).getAttribute(name).setProtected(protect, protect);
	}

	public Entry getInitialWorkEntry() {
		return (Entry) getProperty(INITIAL_WORK_ENTRY);
	}

	public void setInitialWorkEntry(Entry work) {
		setProperty(INITIAL_WORK_ENTRY, work);
	}

	public String getAssemblyLineName() {
		return assemblyLineName;
	}

	public void setAssemblyLineName(String assemblyLineName) {
		this.assemblyLineName = assemblyLineName;
	}

	/** How the assembly line is run; the stand-in runs every one cycle by cycle as called. */
	public void setRunMode(String runMode) {
		this.runMode = runMode;
	}
}
