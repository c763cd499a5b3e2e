/*
 * Describes the outcome of a request. It holds a status code from Code, a reason code kept as a
 * String, a reason message with its arguments, and an optional throwable, all read and written
 * through paired getters and setters.
 */
package com.ibm.idm.dispatcher;

import java.io.Serializable;
import java.util.List;

/**
 * The result status of a request.
 */
public interface ResultStatus extends Serializable {

	/**
	 * Each constant's numeric value and string form agree; for example, MORE_DATA has value 3 and
	 * prints "3".
	 */
	public enum Code {
		SUCCESS((short) 0, "0"),
		FAILURE((short) 1, "1"),
		WARNING((short) 2, "2"),
		MORE_DATA ((short) 3, "3");
		private short code;
		private String codeStr;
		private Code(short val, String strVal) { code = val; codeStr = strVal; }
		public short value() { return code; }
		public String toString() { return codeStr; }
	}

	// Constants related to error messages.
	public enum ReasonCode {
		/**
		 * Reason codes run from 100 to 112 in declaration order. toString gives the number as
		 * text, e.g. CONFIGURATION_ERROR prints "102", while value() returns it as an int.
		 */
		PROCESSING_ERROR(100,"100"),
		COMMUNICATION_ERROR(101,"101"),
		CONFIGURATION_ERROR(102,"102"),
		AUTHENTICATION_ERROR(103,"103"),
		NAME_INVALID_ERROR(104,"104"),
		OPERATION_NOT_SUPPORTED_ERROR(105,"105"),
		NO_SUCH_ATTRIBUTE_ERROR(106,"106"),
		NAME_NOT_FOUND_ERROR(107,"107"),
		INVALID_SEARCH_FILTER_ERROR(108,"108"),
		SIZE_LIMIT_EXCEEDED_ERROR(109,"109"),
		TIME_LIMIT_EXCEEDED_ERROR(110,"110"),
		NAME_ALREADY_BOUND_ERROR(111,"111"),
		INVALID_SEARCH_CONTROLS_ERROR(112,"112");

		private int code;
	    private String codeStr;
		private ReasonCode(int val, String strVal) { code = val; codeStr = strVal;}
	    public int value() { return code; }
		public String toString() { return codeStr; }
	}
	

	String getReasonCode();
	void setReasonCode(String code);
	
	Code getStatusCode();
	void setStatusCode(Code code);
	
	String getReasonMessage();
	void setReasonMessage(String reasonMessage);
	
	List<Object> getReasonMessageArgs();
	/**
	 * The wildcard lets a list of any element type be passed in, while the getter returns
	 * List<Object>.
	 */
	void setReasonMessageArgs(List<? extends Object> reasonMessageArgs);

	Throwable getException();
	void setException(Throwable e);

}
