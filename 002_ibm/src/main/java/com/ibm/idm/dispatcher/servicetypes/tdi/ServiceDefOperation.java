package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Collection;
import java.util.Vector;

/**
 * One operation of a service definition: its names, the assembly line that performs it (CN names
 * the assembly line inside that file), its mapped fields, the attributes whose values replace the
 * account's on modify, and its connectors.
 */
public class ServiceDefOperation implements ServiceDefConstants {

	private String cn;
	private String assemblyLine;
	private Collection<String> names = new Vector<String>();
	private Collection<ServiceDefParameter> parameters = new Vector<ServiceDefParameter>();
	private Collection<String> replaceMultiValue = new Vector<String>();
	private Collection<ServiceDefConnector> connectors = new Vector<ServiceDefConnector>();

	public void setCn(String cn) {
		this.cn = cn;
	}

	public void setAssemblyLine(String assemblyLine) {
		this.assemblyLine = assemblyLine;
	}

	public void addName(String name) {
		names.add(name);
	}

	public void addParameter(ServiceDefParameter parameter) {
		parameters.add(parameter);
	}

	public void addReplaceMultiValue(String attName) {
		replaceMultiValue.add(attName);
	}

	public void addConnector(ServiceDefConnector connector) {
		connectors.add(connector);
	}

	/**
	 * The OPERATION element OperationDefinitionType.parse reads. CN and ASSEMBLYLINE are written
	 * only when set, everything else in the order added.
	 */
	public String toXML() {
		StringBuffer buff = new StringBuffer(1024);
		Tag operationTag = new Tag(OPERATION);
		if (cn != null) {
			operationTag.addAttribute(CN, cn);
		}
		buff.append(operationTag.open());
		for (String name : names) {
			buff.append(new Tag(NAME).wrap(name));
		}
		if (assemblyLine != null) {
			buff.append(new Tag(ASSEMBLYLINE).wrap(assemblyLine));
		}
		for (ServiceDefParameter parameter : parameters) {
			buff.append(parameter.toXML());
		}
		for (String attName : replaceMultiValue) {
			Tag replaceTag = new Tag(REPLACEMULTIVALUE);
			replaceTag.addAttribute(NAME, attName);
			buff.append(replaceTag.wrap(null));
		}
		for (ServiceDefConnector connector : connectors) {
			buff.append(connector.toXML());
		}
		buff.append(operationTag.close());
		return buff.toString();
	}
}
