package com.ibm.idm.dispatcher.servicetypes.tdi;

/**
 * An XML element written as text: its opening tag with the attributes added, and its closing tag.
 * Attribute values and text are escaped.
 */
public class Tag {

	private String name;
	private StringBuffer attributes = new StringBuffer();

	public Tag(String name) {
		this.name = name;
	}

	public void addAttribute(String attName, String value) {
		attributes.append(' ').append(attName).append("=\"").append(escape(value)).append('"');
	}

	public String open() {
		return "<" + name + attributes + ">";
	}

	public String close() {
		return "</" + name + ">";
	}

	/**
	 * The element holding the text; a null text gives an empty element.
	 */
	public String wrap(String text) {
		return open() + (text == null ? "" : escape(text)) + close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
