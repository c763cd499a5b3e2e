/*
 * Names of the system properties the dispatcher reads, with their defaults, under the prefix
 * com.ibm.di.dispatcher. startInstance reads the SSL, client authentication, registry port, object
 * port and bind name properties through System.getProperty.
 */
package com.ibm.di.dispatcher.rmi;

public interface IDIProps {

	public static final String PREFIX = "com.ibm.di.dispatcher";

	public static final String version = "IDIProps.java,v 1.1 2010/03/07 22:46:32 auser Exp";

	public static final String REGISTRY_PORT = PREFIX + ".registryPort";

	public static final int DEFAULT_REGISTRY_PORT = 16231;

	public static final String DISPATCHER_BIND_NAME = PREFIX + ".bindName";

	public static final String DEFAULT_DISPATCHER_BIND_NAME = "ITDIDispatcher";

	public static final String SSL_ON = PREFIX + ".ssl";

	public static final String DEFAULT_SSL_ON = "false";

	/**
	 * Written out in full, but equal to PREFIX + ".ssl.clientAuth".
	 */
	public static final String SSL_CLIENTAUTH = "com.ibm.di.dispatcher.ssl.clientAuth";

	public static final String DEFAULT_SSL_CLIENTAUTH = "false";

	public static final String DISABLE_CONNECTOR_CACHE = PREFIX
			+ ".disableConnectorCache";

	public static final String DEFAULT_DISABLE_CONNECTOR_CACHE = "false";

	public static final String OBJECT_PORT = PREFIX + ".objectPort";

	/**
	 * Zero lets RMI export the object on any free port.
	 */
	public static final int DEFAULT_OBJECT_PORT = 0;

}
