/*
 * Holds one non-null value of an attribute together with the operation applied to it, defaulting
 * to REPLACE. Constructors and setters reject a null value or null operation with
 * IllegalArgumentException.
 */
package com.ibm.idm.dispatcher;

/**
 * The generic attribute value that is used by the
 * generic attribute.
 *
 */
public final class GenericAttributeValue <T> implements AttributeValue <T> {
	private AttributeValue.OpType opType = AttributeValue.OpType.REPLACE;
	private T value;

	public GenericAttributeValue (T v) {
	    if (v == null) throw new IllegalArgumentException();
		value = v;
	}
	
	public GenericAttributeValue (T v, AttributeValue.OpType op) {
	    // The value check runs first through this(v), so a null value fails before the operation
	    // is examined.
	    this(v);
	    if (op == null) throw new IllegalArgumentException();
		opType = op;
	}
	
	public AttributeValue.OpType getOperation () {
		return opType;
	}

	public T getValue () {
		return value;
	}
	
	public void setOperation (AttributeValue.OpType op) {
	    if (op == null) throw new IllegalArgumentException();
		opType = op;
	}
	
	public void setValue (T val) {
	    if (val == null) throw new IllegalArgumentException();
		value = val;
	}
		
	/**
	 * Renders the value followed by the operation's numeric code; for example, value "x" with
	 * REPLACE gives "x (3)".
	 */
	public String toString () {
		StringBuffer result = new StringBuffer();
		result.append(value.toString());
		result.append(" (");
		result.append(opType);
		result.append(")");
		return result.toString();
	}
}
