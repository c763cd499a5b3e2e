// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.connector;

/** A connector instance of the server. */
public interface ConnectorInterface {

	/** Closes the connector and frees what it holds. */
	void terminate() throws Exception;
}
