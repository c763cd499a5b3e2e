// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.api;

import com.ibm.di.api.local.ConfigInstance;
import com.ibm.di.api.local.Session;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;

import javax.naming.Context;

/**
 * Entry point of the server's API. The local session's configuration is read from the file the
 * system property stubs.config names (not set: an empty configuration); it is read again when
 * that property changes.
 */
public class APIEngine {

	public static final String CONFIG_PROPERTY = "stubs.config";

	private static Session localSession;

	private static String localSessionConfig;

	private static Registry registry;

	public static synchronized Session getLocalSession() throws DIException {
		String file = System.getProperty(CONFIG_PROPERTY);
		if (localSession == null || !String.valueOf(file).equals(String.valueOf(localSessionConfig))) {
			Hashtable<String, Object> env = new Hashtable<String, Object>();
			try {
				if (file != null) {
					env.put(Context.PROVIDER_URL, new FileInputStream(file));
				}
			} catch (IOException e) {
				throw new DIException("Cannot read " + file + ": " + e.getMessage(), e);
			}
			localSession = new Session(new ConfigInstance(new MetamergeConfigXML(env)));
			localSessionConfig = file;
		}
		return localSession;
	}

	/**
	 * The RMI registry on the port of api.remote.naming.port (default 1099), listening on the
	 * loopback address; created on the first call.
	 */
	public static synchronized Registry initRMIRegistry() throws RemoteException {
		if (registry == null) {
			int port = Integer.parseInt(System.getProperty("api.remote.naming.port", "1099"));
			registry = LocateRegistry.createRegistry(port, null,
					p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress()));
		}
		return registry;
	}
}
