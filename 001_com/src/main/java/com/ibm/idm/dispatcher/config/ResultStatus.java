package com.ibm.idm.dispatcher.config;

/**
 * ResultStatus.java
 *
 * Holds the result status codes.
 */
public abstract class ResultStatus {

	/**
	 * Codes are 0 for success, 1 for failure and 2 for warning. toString yields the digit, e.g.
	 * "2" for WARNING, not the constant name.
	 */
	enum Code { 
		SUCCESS((short) 0, "0"), 
		FAILURE((short) 1, "1"), 
		WARNING((short) 2, "2");
		private short code; 
		private String codeStr;
		private Code(short val, String strVal) {
			code = val; 
			codeStr = strVal;
		} 
		public short value() { return code; } 
		public String toString() { return codeStr; }
	}
	
	// constructor is never called, class should never be
	// instantiated
	private ResultStatus() {
	}

}
