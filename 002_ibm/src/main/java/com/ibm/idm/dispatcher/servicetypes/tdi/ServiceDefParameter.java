package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * One mapped field of an operation or connector: an INPUT, PARAMETER or DISPATCHERPARAMETER with
 * its name, source and default. A null name, source or default is left out of the XML.
 */
public class ServiceDefParameter implements ServiceDefConstants {

	private String kind;
	private String name;
	private String source;
	private String defaultValue;

	public ServiceDefParameter(String kind, String name, String source, String defaultValue) {
		this.kind = kind;
		this.name = name;
		this.source = source;
		this.defaultValue = defaultValue;
	}

	public String toXML() {
		Tag tag = new Tag(kind);
		if (name != null) {
			tag.addAttribute(NAME, name);
		}
		if (source != null) {
			tag.addAttribute(SOURCE, source);
		}
		if (defaultValue == null) {
			return tag.wrap(null);
		}
		return tag.open() + new Tag(DEFAULT).wrap(defaultValue) + tag.close();
	}
}
