/*
 * An RMI server object that exposes the dispatcher's load, execute, search and shutdown operations
 * to remote clients. Every instance forwards its work and its logging to one static TdiDispatcher,
 * so the state set by the constructors is shared by all instances. startInstance reads system
 * properties and takes the RS of the local session's first configuration. It then gets a registry,
 * either from APIEngine when api.remote.on is true or by creating a new one. Next it builds a
 * secured, mutually authenticated or plain instance and rebinds it under the configured name. The
 * remote methods unpack the request objects and pass their fields to the shared dispatcher.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.local.ConfigInstance;
import com.ibm.di.api.local.Session;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.socketFactory.SecureRMIClientFactory;
import com.ibm.di.dispatcher.socketFactory.SecureRMIServerFactory;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.VersionInfoInterface;

import java.rmi.AccessException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

public class RMIDispatcherImpl extends UnicastRemoteObject implements
		DispatcherInt, VersionInfoInterface {

	private static final long serialVersionUID = -5350498603449491460L;

	//	Dispatcher version constants
	private final static String DISPATCHER_MAJOR_VERSION = "60";

	/**
	 * getVersion and getDispatcherVersion join major and minor with a dot, giving "60.1008".
	 */
	private final static String DISPATCHER_MINOR_VERSION = "1008";

	public final static String version = "RMIDispatcherImpl.java,v 1.10 2012/05/08 09:02:34 buser Exp";

	/**
	 * This static TdiDispatcher is used by all instances of
	 * RMIDispatcherImpl to handle all the calls.
	 */
	private static TdiDispatcher tdiDisp = new TdiDispatcher();

	/*
	 * Socket factories used by secure RMI mode (null in unsecure mode)
	 */
	protected RMIClientSocketFactory clientSocketFactory;

	protected RMIServerSocketFactory serverSocketFactory;

	/**
	 * Creates the dispatcher, binds it in the RMI registry and returns it.
	 */

	public static RMIDispatcherImpl startInstance() throws AccessException,
			RemoteException, DIException {
		/*
		 * configuration of dispatcher
		 */

		boolean isSecure = new Boolean(System.getProperty(IDIProps.SSL_ON,
				IDIProps.DEFAULT_SSL_ON)).booleanValue();
		// Stored on the shared dispatcher before any instance is built, because the choice of
		// server below reads getIsSecure() and not this local value. Boolean(String) gives true
		// only for "true" in any case, so "yes" or a misspelling turns SSL off.
		RMIDispatcherImpl.tdiDisp.setIsSecure(isSecure);

		// Read on every start but consulted only when SSL is on.
		boolean isClientAuth = new Boolean(System.getProperty(
				IDIProps.SSL_CLIENTAUTH, IDIProps.DEFAULT_SSL_CLIENTAUTH))
				.booleanValue();

		// With the property unset, Boolean(null) gives false, so a new registry is created below.
		boolean idiApiRemoteON = new Boolean(System.getProperty("api.remote.on")).booleanValue();

		int registryPort = IDIProps.DEFAULT_REGISTRY_PORT; // default port for
														   // dispatcher
		int idiRegistryPort = Registry.REGISTRY_PORT; // default port for idi remote api

		String bindName = System.getProperty(IDIProps.DISPATCHER_BIND_NAME,
				IDIProps.DEFAULT_DISPATCHER_BIND_NAME);

		String registryPortStr = System.getProperty(IDIProps.REGISTRY_PORT);

		int objectPort = IDIProps.DEFAULT_OBJECT_PORT;// default dynamic port to be assigned to
											  // exported object while being
											  // noted in registry
		String objectPortStr = System.getProperty(IDIProps.OBJECT_PORT);

		// A value that fails to parse is logged and ignored; for example "abc" leaves registryPort
		// at 16231.
		if (registryPortStr != null) {
			try {
				registryPort = Integer.parseInt(registryPortStr);
			} catch (Exception e) {
				RMIDispatcherImpl.logMessage("WARN", "Ignoring property "
						+ IDIProps.REGISTRY_PORT + "=" + registryPortStr + ": " + e);
			}
		}

		String idiRegistryPortStr = System.getProperty("api.remote.naming.port");

		// Parse failures here and for the object port are swallowed without logging, keeping the
		// default port.
		if (idiRegistryPortStr != null) {
			try {
				idiRegistryPort = Integer.parseInt(idiRegistryPortStr);
			} catch (Exception e) {
			}
		}

		if (objectPortStr != null) {
			try {
				objectPort = Integer.parseInt(objectPortStr);
			} catch (Exception e) {
			}
		}
		Session session = APIEngine.getLocalSession();
		// Requires the local session to have at least one config instance; only the first is used,
		// and an empty array throws ArrayIndexOutOfBoundsException.
		ConfigInstance configInstance = session.getConfigInstances()[0];
		MetamergeConfig metaMergeConfig = configInstance.getConfiguration();
		RS rs = RS.getServerByConfig(metaMergeConfig);
		RMIDispatcherImpl.tdiDisp.setItdiRS(rs);
		RMIDispatcherImpl.logMessage(
				"INFO",
				"Obtained dispatcher startup parameters");

		Registry registry = null;
		if (idiApiRemoteON) {
			RMIDispatcherImpl.logMessage(
					"INFO",
					"IDI Remote API in ON, "
							+ "obtaining registry from the APIEngine on port:"
							+ idiRegistryPort);
			// The registry comes from APIEngine, so registryPort is not used on this path, and
			// idiRegistryPort only appears in log messages.
			registry = APIEngine.initRMIRegistry();

			// For example, with the API port at 1099 and the dispatcher port at 16231, this
			// warning records that the dispatcher port was ignored.
			if (idiRegistryPort != registryPort)
				RMIDispatcherImpl.logMessage(
						"WARN",
						"Ignoring property " + IDIProps.REGISTRY_PORT
								+ " Since api.remote.on="
								+ idiApiRemoteON
								+ ", Specified on:"
								+ registryPort
								+ ", created on:"
								+ idiRegistryPort);

		} else {
			RMIDispatcherImpl.logMessage(
					"INFO",
					"Creating Registry on " + registryPort);
			// createRegistry throws a RemoteException when the port is already in use, which ends
			// startInstance before any binding.
			registry = LocateRegistry.createRegistry(registryPort);
		}

		if (registry == null) {

			throw new DIException("RMI Registry not active on the requested port "
					+ registryPort);
		}

		RMIDispatcherImpl.logMessage(
				"INFO",
				"Created Registry " + registry);

		RMIDispatcherImpl.logMessage(
				"INFO",
				"Creating Dispatcher");

		String libraryPath = System.getProperty("java.library.path");

		RMIDispatcherImpl.logMessage(
				"DEBUG",
				"Dispatcher " + " has loaded these library files : "
						+ libraryPath);
		// SSL with client authentication builds the mutual-auth variant, SSL alone builds the
		// secured one, and anything else builds a server with default RMI sockets.
		RMIDispatcherImpl rmiServer = null;

		/**
		 * Create distant DispatcherImpl
		 */
		/*
		 * safe to call isSecure() as it is now static
		 */

		if (RMIDispatcherImpl.tdiDisp.getIsSecure() == true)
			if (isClientAuth)
				rmiServer = createMutualAuthInstance(metaMergeConfig, rs,
						objectPort);
			else
				rmiServer = createSecuredInstance(metaMergeConfig, rs,
						objectPort);
		else
			rmiServer = createUnsecuredInstance(metaMergeConfig, rs, objectPort);

		RMIDispatcherImpl.logMessage(
				"DEBUG", "file.encoding = "
						+ System.getProperty("file.encoding"));
		// Runs a second time here, since each constructor already called initializeALDispatcher.
		RMIDispatcherImpl.tdiDisp.initializeALDispatcher();

		if ((registry != null) && (rmiServer != null)) {

			RMIDispatcherImpl.logMessage(
					"INFO", "Binding "
							+ rmiServer + " Dispatcher as [" + bindName + "]");
			// rebind replaces any existing binding under bindName rather than failing, so a
			// restarted dispatcher takes over the name.
			registry.rebind(bindName, rmiServer);

		}
		RMIDispatcherImpl.logMessage(
				"INFO", "Returning "
						+ rmiServer + ", ssl="
						+ RMIDispatcherImpl.tdiDisp.getIsSecure()
						+ ", clientAuth="
						+ isClientAuth
						+ ", disableConnectorCache="
						+ RMIDispatcherImpl.tdiDisp.connectorCacheDisabled);

		return rmiServer;
	}

	private static RMIDispatcherImpl createMutualAuthInstance(MetamergeConfig metaMergeConfig, RS rs,
														  int objectPort)
			throws RemoteException {

		SecureRMIClientFactory srcf = new SecureRMIClientFactory();
		// The true argument is the only difference from createSecuredInstance, which passes false.
		SecureRMIServerFactory srsf = new SecureRMIServerFactory(true);
		return new RMIDispatcherImpl(metaMergeConfig,
				rs, srcf, srsf, objectPort);
	}

	private static RMIDispatcherImpl createSecuredInstance(MetamergeConfig metaMergeConfig, RS rs,
														  int objectPort)
			throws RemoteException {

		SecureRMIClientFactory srcf = new SecureRMIClientFactory();
		SecureRMIServerFactory srsf = new SecureRMIServerFactory(false);
		return new RMIDispatcherImpl(metaMergeConfig,
				rs, srcf, srsf, objectPort);
	}

	private static RMIDispatcherImpl createUnsecuredInstance(MetamergeConfig metaMergeConfig, RS rs,
															 int objectPort)
			throws RemoteException {

		// No socket factories are passed, so clientSocketFactory and serverSocketFactory stay null
		// on this path.
		return new RMIDispatcherImpl(metaMergeConfig,
				rs, objectPort);
	}

	/**
	 * Default constructor to throw RemoteException from its parent.
	 */

	public RMIDispatcherImpl() throws RemoteException {
	}

	public static String getDispatcherVersion() {
		return DISPATCHER_MAJOR_VERSION + "." + DISPATCHER_MINOR_VERSION;
	}

	public String getVersion() {
		return DISPATCHER_MAJOR_VERSION + "." + DISPATCHER_MINOR_VERSION;
	}

	/**
	 * Constructor for RMIDispatcherImpl in an unsecure environment.
	 */
	public RMIDispatcherImpl(MetamergeConfig metaMergeConfig, RS rs, int objectPort)
			throws RemoteException {
		// Exports this object on objectPort; the default of 0 lets RMI choose a port.
		super(objectPort);
		// tdiDisp is static, so building any instance resets these values for every instance. The
		// default shutdown timeout and result-set size are set before
		// setDispatcherInitialParameters runs.
		RMIDispatcherImpl.tdiDisp.setIsInitialized(false);
		RMIDispatcherImpl.tdiDisp.setItdiRS(rs);
		RMIDispatcherImpl.tdiDisp.setItdiMetamergeConfig(metaMergeConfig);
		RMIDispatcherImpl.tdiDisp.setALShutdownTimeout(TdiDispatcher.DEFAULT_AL_SHUTDOWN_TIMEOUT);
		RMIDispatcherImpl.tdiDisp.setSearchResultSetSize(TdiDispatcher.DEFAULT_SEARCH_RESULTSET_SIZE);
		RMIDispatcherImpl.tdiDisp.setDispatcherShutdown(false);
		RMIDispatcherImpl.logMessage(
				"INFO",
				"RMIDispatcherImpl: Starting..." + getVersion());
		RMIDispatcherImpl.tdiDisp.setDispatcherInitialParameters();
		initializeALDispatcher();

		RMIDispatcherImpl.logMessage(
				"INFO",
				"RMIDispatcherImpl: Started Successfully.");

	}

	/**
	 * Constructor for RMIDispatcherImpl in a secure environment, using the
	 * given socket factories.
	 */

	public RMIDispatcherImpl(MetamergeConfig metaMergeConfig, RS rs, RMIClientSocketFactory rcsf,
			RMIServerSocketFactory rssf, int objectPort) throws RemoteException {
		// Exports with the given factories, so connections to this object go through the sockets
		// they create.
		super(objectPort, rcsf, rssf);
		clientSocketFactory = rcsf;
		serverSocketFactory = rssf;
		// Same shared-state setup, in the same order, as the unsecured constructor.
		RMIDispatcherImpl.tdiDisp.setIsInitialized(false);
		RMIDispatcherImpl.tdiDisp.setItdiRS(rs);
		RMIDispatcherImpl.tdiDisp.setItdiMetamergeConfig(metaMergeConfig);
		RMIDispatcherImpl.tdiDisp.setALShutdownTimeout(TdiDispatcher.DEFAULT_AL_SHUTDOWN_TIMEOUT);
		RMIDispatcherImpl.tdiDisp.setSearchResultSetSize(TdiDispatcher.DEFAULT_SEARCH_RESULTSET_SIZE);
		RMIDispatcherImpl.tdiDisp.setDispatcherShutdown(false);
		RMIDispatcherImpl.logMessage(
				"INFO",
				"RMIDispatcherImpl: Starting..." + getVersion());
		RMIDispatcherImpl.tdiDisp.setDispatcherInitialParameters();
		initializeALDispatcher();

		RMIDispatcherImpl.logMessage(
				"INFO",
				"RMIDispatcherImpl: Started Successfully.");

	}

	// ///////////////////////////////////////
	// / General functions
	// ///////////////////////////////////////

	public static void logMessage(String level, String msg) {
		// Static, so Filter and startInstance can log before or without an instance; every message
		// goes through the shared dispatcher.
		RMIDispatcherImpl.tdiDisp.logMessage(level, msg);

	}

	public AdapterExecStatus executeALRequest(RMIExecRequest request)
			throws RemoteException, ALNotFoundException, AdaptersException {
		// The task call block is dumped at DEBUG level before the request fields are forwarded
		// unchanged.
		TaskCallBlock tcb = request.getTaskCallBlock();
		RMIDispatcherImpl.logMessage(
				"DEBUG",
				"Dumping TCB block information : "
						+ RMIExecRequest.dumpTCB(tcb));
		String agentID = request.getAgentID();
		String assemblyLineName = request.getAssemblyLineName();
		Hashtable<String, String> connectorList = request.getConnectorPoolNames();
		return RMIDispatcherImpl.tdiDisp.executeALRequest(agentID, assemblyLineName,
				tcb, connectorList);
	}

	public AdapterSearchStatus executeALSearchStart(RMISearchRequest request)
			throws RemoteException, ALNotFoundException, AdaptersException {
		TaskCallBlock tcb = request.getTaskCallBlock();
		RMIDispatcherImpl.logMessage(
				"DEBUG",
				"Dumping TCB block information : "
						+ RMISearchRequest.dumpTCB(tcb));

		String assemblyLineName = request.getAssemblyLineName();
		Hashtable<String, String> connectorList = request.getConnectorPoolNames();
		String agentID = request.getAgentID();
		// The client's result-set size goes with the request; the constructors also set a default
		// size on the shared dispatcher.
		int resultSetSize = request.getResultSetSize();
		return RMIDispatcherImpl.tdiDisp.executeALSearchStart(agentID, assemblyLineName,
				tcb, connectorList, resultSetSize);
	}

	public AdapterSearchStatus executeALSearchNext(String searchHandle)
			throws RemoteException, AdaptersException {
		// The handle string is forwarded unchanged; this class keeps no search state of its own.
		return RMIDispatcherImpl.tdiDisp.executeALSearchNext(searchHandle);
	}

	public void executeALSearchClose(String searchHandle)
			throws RemoteException, AdaptersException {
		RMIDispatcherImpl.tdiDisp.executeALSearchClose(searchHandle);
	}

	/**
	 * Remotely callable as well as called by both constructors; the result is whatever the shared
	 * dispatcher returns.
	 */
	public boolean initializeALDispatcher() throws RemoteException {
		return RMIDispatcherImpl.tdiDisp.initializeALDispatcher();
	}

	public boolean loadAL(RMILoadRequest request) throws RemoteException,
			ALLoadException, AdaptersException {
		// The assembly line configuration arrives as raw bytes and is passed through as is,
		// together with its name and the connectors to load.
		byte[] alConfig = request.getAssemblyLineConfigImplObject();
		String alName = request.getAssemblyLineConfigName();
		Vector<String> connectorList = request.getConnectorsToLoad();
		return RMIDispatcherImpl.tdiDisp.loadAL(alConfig, alName, connectorList);
	}

	public void shutdownDispatcher(RMIShutdownRequest request)
			throws RemoteException {
		String shutdownStatus = request.getShutdownStatus();
		// Only the status string from the request reaches the shared dispatcher.
		RMIDispatcherImpl.tdiDisp.shutdownDispatcher(shutdownStatus);
	}

}
