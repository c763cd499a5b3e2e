// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.entry;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Ordered attributes, whose names match without regard to case, and named properties.
 */
public class Entry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Keyed by the lower-cased name; each Attribute keeps the name it was given. */
	private LinkedHashMap<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();

	private LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	public Attribute getAttribute(String name) {
		return attributes.get(key(name));
	}

	/** Adds the attribute, replacing one of the same name. */
	public void setAttribute(Attribute attribute) {
		attributes.put(key(attribute.getName()), attribute);
	}

	/** Sets a one-valued attribute, replacing one of the same name. */
	public void setAttribute(String name, Object value) {
		setAttribute(new Attribute(name, value));
	}

	/** Appends a value, creating the attribute when there is none of that name. */
	public void addAttributeValue(String name, Object value) {
		Attribute attribute = getAttribute(name);
		if (attribute == null) {
			setAttribute(name, value);
		} else {
			attribute.addValue(value);
		}
	}

	public void removeAttribute(String name) {
		attributes.remove(key(name));
	}

	public void removeAttribute(Attribute attribute) {
		removeAttribute(attribute.getName());
	}

	public void removeAllAttributes() {
		attributes.clear();
	}

	public String[] getAttributeNames() {
		String[] names = new String[attributes.size()];
		int i = 0;
		for (Attribute attribute : attributes.values()) {
			names[i++] = attribute.getName();
		}
		return names;
	}

	/** The number of attributes. */
	public int size() {
		return attributes.size();
	}

	/** The first value of the attribute as text, or null when it is missing or empty. */
	public String getString(String name) {
		Attribute attribute = getAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	/** The name is kept as its text; a null value removes the property. */
	public void setProperty(Object name, Object value) {
		if (value == null) {
			properties.remove(String.valueOf(name));
		} else {
			properties.put(String.valueOf(name), value);
		}
	}

	public String[] getPropertyNames() {
		return properties.keySet().toArray(new String[0]);
	}

	/** A new Entry holding copies of the attributes of e and its properties. */
	public Entry clone(Entry e) {
		Entry copy = new Entry();
		for (Attribute attribute : e.attributes.values()) {
			copy.setAttribute(new Attribute(attribute));
		}
		copy.properties.putAll(e.properties);
		return copy;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Attribute attribute : attributes.values()) {
			sb.append(sb.length() > 1 ? ", " : "").append(attribute);
		}
		sb.append("; properties:");
		for (Map.Entry<String, Object> p : properties.entrySet()) {
			sb.append(' ').append(p.getKey()).append('=').append(p.getValue());
		}
		return sb.append('}').toString();
	}
}
