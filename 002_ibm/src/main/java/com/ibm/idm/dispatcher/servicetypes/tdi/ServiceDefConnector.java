/*
 * Builds the XML for one connector: a connector tag with an optional name attribute, then each
 * parameter's own XML in the order added.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ServiceDefConnector implements ServiceDefConstants {

	private String name;
	private Collection parameters = new Vector(10);

	public void setName(String name) {
		this.name = name;
	}

	public void addParameter(ServiceDefParameter parameter) {
		parameters.add(parameter);
	}

	public Collection getParameters() {
		return parameters;
	}

	public String toXML() {
		StringBuffer buff = new StringBuffer(512);
		Tag connectorTag = new Tag("connector");
		
		// A null name leaves the attribute out rather than writing it empty.
		if(name != null) {
			connectorTag.addAttribute("name", name);
		}
		buff.append(connectorTag.open());
		Iterator it = parameters.iterator();
		while (it.hasNext()) {
			ServiceDefParameter parameter = (ServiceDefParameter) it.next();
			buff.append(parameter.toXML());
		}
		buff.append(connectorTag.close());
		return buff.toString();
	}
}
