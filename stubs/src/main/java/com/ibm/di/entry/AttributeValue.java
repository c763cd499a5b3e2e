// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.entry;

import java.io.Serializable;

/**
 * One value of an Attribute with its operation code: -1 undefined, 0 unchanged, 1 add, 2 delete,
 * 3 replace.
 */
public class AttributeValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object value;

	private int oper;

	public AttributeValue(Object value, int oper) {
		this.value = value;
		this.oper = oper;
	}

	public Object getValue() {
		return value;
	}

	public int getOper() {
		return oper;
	}

	void setOper(int oper) {
		this.oper = oper;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
