// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.server;

/** A component that reports its version. */
public interface VersionInfoInterface {

	String getVersion();
}
