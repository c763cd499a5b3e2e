package com.ibm.idm.dispatcher.config;

/**
 * PresentationAttributeVO.java
 * 
 * Value object defines a particular presentation attribute.
 */
public class PresentationAttributeVO {

	/**
	 * Attribute data type
	 */
	static enum Type { 
		/**
		 * Each constant carries a numeric code and the same code as text. toString returns the
		 * text, so STRING prints as "1", not "STRING".
		 */
		STRING((short) 1, "1"), INT((short) 2, "2");
		private short val; 
		private String valStr;
		private Type(short tval, String tstrVal) {
			val = tval; 
			valStr = tstrVal;
		} 
		public short value() { return val; } 
		public String toString() { return valStr; }
	}
	
	/**
	 * These defaults keep every getter non-null before any setter is called.
	 */
	private String name = ""; // must not be null
	private Type dataType = Type.STRING; // default is STRING
	private String desc = ""; // must not be null, may be blank

	/**
	 * @return name, never null
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param val a non-null name
	 * @throws IllegalArgumentException if parameter is null
	 */
	public void setName(String val) {
		if (val == null) throw new IllegalArgumentException();
		name = val;
	}

	/**
	 * @return data type
	 * @see PresentationAttributeVO.Type
	 */
	public Type getType() {
		return dataType;
	}

	/**
	 * @param val a data type, default is Type.STRING
	 */
	public void setType(Type val) {
		// A null type is rejected, so getType never returns null.
		if (val == null) throw new IllegalArgumentException();
		dataType = val;
	}

	/**
	 * @return a description, never null, may be blank
	 */
	public String getDescription() {
		return desc;
	}

	/**
	 * @param val a description, must not be null, may be blank
	 */
	public void setDescription(String val) {
		if (val == null) throw new IllegalArgumentException();
		desc = val;
	}

}
