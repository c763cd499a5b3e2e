/*
 * Holds one connector of an operation definition: its name and four vectors of mapped field
 * definitions for input, output, parameter and dispatcher parameter. AssemblyLineHelper and
 * ItdiServiceTrans read them through the getters.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

public class ConnectorType {

	public static final String	version		= "ConnectorType.java,v 1.2 2010/09/07 00:01:59 devuser Exp";
	public static final String	CLASS_NAME	= ConnectorType.class.getName();

	String						name;
	SearchableVector			input;
	SearchableVector			output;
	SearchableVector			parameter;
	SearchableVector			dispatcherParameter;

	/**
	 * Returns the dispatcherParameter.
	 */
	public SearchableVector getDispatcherParameter() {
		return dispatcherParameter;
	}

	/**
	 * Returns the input.
	 */
	public SearchableVector getInput() {
		return input;
	}

	/**
	 * Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the output.
	 */
	public SearchableVector getOutput() {
		return output;
	}

	/**
	 * Returns the parameter.
	 */
	public SearchableVector getParameter() {
		return parameter;
	}

	/**
	 * All four vectors start empty rather than null, so callers can loop over them without checks.
	 */
	public ConnectorType(String name) {
		this.name = name;
		this.input = new SearchableVector();
		this.output = new SearchableVector();
		this.parameter = new SearchableVector();
		this.dispatcherParameter = new SearchableVector();
	}

	@Override
	public String toString() {
		// A newline follows only the name and the closing brace; the vectors print through their
		// own toString.
		StringBuffer sb = new StringBuffer();
		sb.append(CLASS_NAME + "{");
		sb.append("name=" + this.name + "\n");
		sb.append("input=" + this.input);
		sb.append("output=" + this.output);
		sb.append("parameter=" + this.parameter);
		sb.append("dispatcherParameter=" + this.dispatcherParameter);
		sb.append("}" + "\n");
		return sb.toString();
	}
}
