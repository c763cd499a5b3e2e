// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.exception;

import com.ibm.di.entry.Entry;

/**
 * Thrown by an assembly line (or the code it calls) to end a request with the result Entry it
 * carries. The stand-in's AssemblyLine passes it to the caller as itself.
 */
public class ITDIAgentException extends Exception {

	private static final long serialVersionUID = 1L;

	private Entry entry;

	public ITDIAgentException(String message) {
		super(message);
	}

	public Entry getEntry() {
		return entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}
}
