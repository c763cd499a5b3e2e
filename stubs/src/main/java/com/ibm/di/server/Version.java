// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.server;

/** The server's version. */
public class Version {

	/** The version of this stand-in. */
	private static final String VERSION = "stubs-1.0";

	public static String version() {
		return VERSION;
	}
}
