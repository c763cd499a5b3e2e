// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.entry;

import java.io.Serializable;
import java.util.Vector;

/**
 * A named attribute holding ordered values, each with an int operation code (-1 when none is
 * given), plus the attribute's own operation: a char ('a' add, 'd' delete, 'm' modify, 'r'
 * replace, 'u' unchanged) that getOperation gives as a word.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String OPERS = "admru";

	private static final String[] OPERATIONS = { "add", "delete", "modify", "replace", "unchanged" };

	private String name;

	private Vector<AttributeValue> values = new Vector<AttributeValue>();

	private char oper = 'r';

	/** A protected attribute's values are not shown by toString. */
	private boolean isProtected;

	public Attribute(String name) {
		this.name = name;
	}

	public Attribute(String name, Object value) {
		this(name);
		addValue(value);
	}

	/** A copy with its own value list (the values themselves are shared). */
	Attribute(Attribute other) {
		this(other.name);
		for (AttributeValue av : other.values) {
			values.add(new AttributeValue(av.getValue(), av.getOper()));
		}
		oper = other.oper;
		isProtected = other.isProtected;
	}

	public String getName() {
		return name;
	}

	public int size() {
		return values.size();
	}

	/** The first value as text, or null when there is none. */
	public String getValue() {
		Object value = values.isEmpty() ? null : values.get(0).getValue();
		return value == null ? null : value.toString();
	}

	public Object getValue(int index) {
		return values.get(index).getValue();
	}

	public Object[] getValues() {
		return getValuesVector().toArray();
	}

	public Object[] getValuesAV() {
		return values.toArray();
	}

	public Vector<Object> getValuesVector() {
		Vector<Object> result = new Vector<Object>();
		for (AttributeValue av : values) {
			result.add(av.getValue());
		}
		return result;
	}

	/** Replaces all values with the one given. */
	public void setValue(Object value) {
		values.clear();
		addValue(value);
	}

	/** Replaces all values with the elements of the vector. */
	public void setValues(Vector<?> newValues) {
		values.clear();
		for (Object value : newValues) {
			addValue(value);
		}
	}

	public void addValue(Object value) {
		addValue(value, -1);
	}

	public void addValue(Object value, int valueOper) {
		values.add(new AttributeValue(value, valueOper));
	}

	public int getValueOper(int index) {
		return values.get(index).getOper();
	}

	public void setValueOper(int index, int valueOper) {
		values.get(index).setOper(valueOper);
	}

	public char getOper() {
		return oper;
	}

	public void setOper(char oper) {
		this.oper = oper;
	}

	public String getOperation() {
		int i = OPERS.indexOf(oper);
		return i < 0 ? String.valueOf(oper) : OPERATIONS[i];
	}

	/** Takes a word getOperation gives, in any case, or else the first letter of the text. */
	public void setOperation(String operation) {
		for (int i = 0; i < OPERATIONS.length; i++) {
			if (OPERATIONS[i].equalsIgnoreCase(operation)) {
				oper = OPERS.charAt(i);
				return;
			}
		}
		if (operation != null && operation.length() > 0) {
			oper = Character.toLowerCase(operation.charAt(0));
		}
	}

	/** Either flag protects the attribute. */
	public void setProtected(boolean protectValue, boolean protectInLogs) {
		isProtected = protectValue || protectInLogs;
	}

	public String toString() {
		return name + "=" + (isProtected ? "[****]" : getValuesVector().toString());
	}
}
