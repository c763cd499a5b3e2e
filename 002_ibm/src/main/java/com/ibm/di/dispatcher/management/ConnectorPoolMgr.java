package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.utils.Routines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * This is the main class responsible for management of Access Logic
 * connectors from request to release. A separate reaper thread is
 * maintained to clean up unused connectors.
 */

public class ConnectorPoolMgr extends Thread {

	public static final String version = "ConnectorPoolMgr.java,v 1.1 2010/03/07 22:46:32 jsmith Exp";

	/**
	 * Keys read from itim_listener.properties.
	 */
	private static final String ALSHUTDOWN_TIMEOUT_STR = "ALShutdownTimeout";
	private static final String REAPER_THREAD_TIMEOUT_STR = "ReaperThreadTimeOut";
	private static final String CONNECTOR_SLEEP_TIMEOUT_STR = "ConnectorSleepTimeOut";
	private static final String MAXIMUM_CONNECTORS_PER_RESOURCE_STR = "MaximumConnectorsPerResource";
	private static final String SEARCH_RESULTSET_SIZE = "SearchResultSetSize";
	private static final String SEARCH_REAPER_THREAD_TIMEOUT = "SearchReaperThreadTimeOut";
	private static final String SEARCH_AL_UNUSED_TIMEOUT = "SearchALUnusedTimeout";

	public static final String ITDI_HOME = "ITDI_HOME";
	public static final String TDI_ROOT = "TDI_ROOT";
	public static final String PROPERTIES_FILE = "itim_listener.properties";
	/**
	 * Time interval after which a PooledConnector is closed
	 * Default Value is 120 seconds. Now, this is configurable via
	 * itim_listener.properties file.
	 * <p>
	 * Measured in seconds
	 */
	public static final long DEFAULT_CONNECTOR_TIMEOUT = 2 * 60;

	/**
	 * Time interval in which a ConnectorPoolManager thread is executed to
	 * connector previously executed request Default Value is 300 seconds. Now,
	 * this is configurable via itim_listener.properties file.
	 * <p>
	 * Measured in seconds
	 * 
	 */
	public static final long DEFAULT_REAPER_THREAD_TIMEOUT = 5 * 60;

	/**
	 * Priority to execute the ConnectorPoolManager thread
	 */
	public static final int DEFAULT_REAPER_THREAD_PRIORITY = Thread.NORM_PRIORITY;

	/**
	 * Time interval after which a PooledConnector is closed
	 * 
	 * Measured in milliseconds
	 */
	private static long connectorTimeout;

	/**
	 * Time interval in which a ConnectorPoolManager thread is executed to
	 * connector previously executed request
	 * 
	 * Measured in milliseconds
	 */
	private static long reaperTimeout;

	/**
	 * Priority to execute the ConnectorPoolManager thread
	 */
	private static int threadPriority;

	/**
	 * Last modification time of itim_listener.properties file.
	 */
	private static long lastModifiedTimePropsFile;

	/**
	 * Serializes pool creation in getConnectorWrapper.
	 */
	private Object lockInsertObject;

	private static ConnectorPoolMgr uniqueInstance = null;

	/**
	 * Hashtable makes single get/put calls synchronized. The check-then-put in getConnectorWrapper
	 * still relies on lockInsertObject.
	 */
	private Hashtable connectorPools;

	/**
	 * Once true, the missing-home warning is not logged again.
	 */
	private static boolean isITDIHomeSet;

	/**
	 * The constructor resets the static settings to defaults; getInstance runs it only once.
	 */
	private ConnectorPoolMgr() {
		setName("ConnectorPoolMgr");
		connectorPools = new Hashtable();
		lockInsertObject = new Object();
		isITDIHomeSet = false;
		setDefaultProperties();
	}

	public static synchronized ConnectorPoolMgr getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new ConnectorPoolMgr();
		}
		return uniqueInstance;
	}

	/**
	 * Returns a connector from the pool of the given ID, creating the pool
	 * if it does not exist yet.
	 * 
	 * @param connectorPoolID
	 * @return the connector wrapper
	 */
	public ConnectorWrapper getConnectorWrapper(String connectorPoolID) {
		ConnectorWrapper returnValue = null;
		// Fast path without lockInsertObject. Pools are created only under that lock, and it
		// rechecks the key, so callers racing on a new ID get the same ConnectorVector.
		ConnectorVector cq = (ConnectorVector) connectorPools
				.get(connectorPoolID);

		if (cq != null) {
			returnValue = cq.getConnector();
		} else {
			synchronized (lockInsertObject) {
				ConnectorVector newCS = null;
				if (!connectorPools.containsKey(connectorPoolID)) {
					newCS = new ConnectorVector(connectorPoolID);
					connectorPools.put(connectorPoolID, newCS);
				} else {
					newCS = (ConnectorVector) connectorPools
							.get(connectorPoolID);
				}

				returnValue = newCS.getConnector();
			}
		}

		return returnValue;
	}

	/**
	 * Removes all connectors from every pool. This will make sure no locks
	 * are left that needs to be released.
	 * 
	 */
	public void purgeAllConnectorPools() {
		// Shallow snapshot: purging iterates the copied map, but the ConnectorVector objects are
		// the same ones in use.
		Hashtable hashTableCopy = (Hashtable) connectorPools.clone();

		Iterator iter = hashTableCopy.values().iterator();

		while (iter.hasNext()) {
			ConnectorVector cq = (ConnectorVector) iter.next();
			synchronized (cq) {
				cq.removeAllConnectors();
			}
		}
	}

	/**
	 * Will make sure that the appropriate connector is called to return the
	 * connector
	 * 
	 * @param connectorPoolID
	 * @param cw
	 */
	public void releaseConnectorWrapper(String connectorPoolID,
			ConnectorWrapper cw, boolean terminateConn) {

		// The prefix is built once so both branches log the connector ID and the terminate flag.
		StringBuffer sb = new StringBuffer();
		sb.append("Release Connector ").append(cw.getConnectorUniqueID());
		sb.append(" terminateConnector: ").append(terminateConn);

		ConnectorVector cq = (ConnectorVector) connectorPools
				.get(connectorPoolID);

		if (cq != null) {
			// true removes the connector from the pool; false returns it for reuse.
			if (terminateConn) {
				RMIDispatcherImpl.logMessage("DEBUG", sb.toString()
						+ " Connector Removed!");

				cq.removeAndReleaseUsedConnector(cw);
			} else {
				RMIDispatcherImpl.logMessage("DEBUG", sb.toString()
						+ " Connector Returned!");

				cq.releaseUsedConnectorToPool(cw);
			}

		} else {
			// No pool for this ID: unlock and release the connector directly
			try {
				// With no pool for the ID, the connector is unlocked and released directly. A
				// failure is logged as WARN and not rethrown.
				cw.unlockConnector();
				cw.releaseConnector();
			} catch (Exception e) {
				RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(e));
			}
		}
	}

	private static void setDefaultProperties() {
		// 120 s becomes 120000 ms. The reaper default here is 30000 ms, while a read of the file
		// falls back to 300 s, i.e. 300000 ms.
		connectorTimeout = DEFAULT_CONNECTOR_TIMEOUT * 1000;
		reaperTimeout = 30000;
		threadPriority = DEFAULT_REAPER_THREAD_PRIORITY;
		// 0 ensures the first existing file is always loaded. A missing file reports lastModified
		// 0, so nothing loads and the defaults stay.
		lastModifiedTimePropsFile = 0;
	}

	/**
	 * updateProperties() reloads the property values from the
	 * itim_listener.properties file found in ITDI_HOME or TDI_ROOT, if the
	 * file was modified since it was last read.
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void updateProperties() throws FileNotFoundException,
			IOException {

		String itdiHome = System.getProperty(ITDI_HOME);
		String tdiRoot = System.getProperty(TDI_ROOT);

		String finalITDIHOME = null;

		// ITDI_HOME takes precedence over TDI_ROOT; an empty string counts as unset.
		if (itdiHome != null && !itdiHome.equals("")) {
			finalITDIHOME = itdiHome;
		} else if (tdiRoot != null && !tdiRoot.equals("")) {
			finalITDIHOME = tdiRoot;
		}

		if (finalITDIHOME != null) {
			isITDIHomeSet = true;
			StringBuffer propFilepath = new StringBuffer();
			propFilepath.append(finalITDIHOME).append(File.separator).append(
					PROPERTIES_FILE);

			File propertiesFile = new File(propFilepath.toString());

			long lastModProFileTime = propertiesFile.lastModified();

			if (lastModifiedTimePropsFile < lastModProFileTime) {

				// The timestamp is stored before parsing, so a file that fails to load is not
				// retried until it changes again.
				lastModifiedTimePropsFile = lastModProFileTime;

				// Properties file is modified, so read the properties value.

				if (propertiesFile.exists()) {
					Properties p = new Properties();
					try (FileInputStream in = new FileInputStream(propFilepath.toString())) {
						p.load(in);
					}

					// Access Logic shutdown timeout.
					String alShutdownTimeoutStr = p.getProperty(ALSHUTDOWN_TIMEOUT_STR);

					// reaper thread timeout.
					String reaperThreadTimeoutStr = p
							.getProperty(REAPER_THREAD_TIMEOUT_STR);

					// connector sleep timeout.
					String connectorTimeoutStr = p
							.getProperty(CONNECTOR_SLEEP_TIMEOUT_STR);

					// maximum connectors per resource.
					String maxConnectorsPerResourceStr = p
							.getProperty(MAXIMUM_CONNECTORS_PER_RESOURCE_STR);

					// Search result set size
					String searchResultSetSize = p
							.getProperty(SEARCH_RESULTSET_SIZE);

					// Each Search Access Logic threads timeout
					String searchThreadTimeoutStr = p
							.getProperty(SEARCH_REAPER_THREAD_TIMEOUT);

					// Unused Search Access Logic Timeout
					String searchALUnusedTimeoutStr = p
							.getProperty(SEARCH_AL_UNUSED_TIMEOUT);

					StringBuffer sb = new StringBuffer();

					sb.append(PROPERTIES_FILE).append(": file has changed.");
					sb.append("\n\t").append(ALSHUTDOWN_TIMEOUT_STR).append(
							" = ").append(alShutdownTimeoutStr);
					sb.append("\n\t").append(REAPER_THREAD_TIMEOUT_STR).append(
							" = ").append(reaperThreadTimeoutStr);
					sb.append("\n\t").append(CONNECTOR_SLEEP_TIMEOUT_STR)
							.append(" = ").append(connectorTimeoutStr);

					sb.append("\n\t").append(
							MAXIMUM_CONNECTORS_PER_RESOURCE_STR).append(" = ")
							.append(maxConnectorsPerResourceStr);
					sb.append("\n\t").append(SEARCH_RESULTSET_SIZE).append(
							" = ").append(searchResultSetSize);
					sb.append("\n\t").append(SEARCH_REAPER_THREAD_TIMEOUT)
							.append(" = ").append(searchThreadTimeoutStr);
					sb.append("\n\t").append(SEARCH_AL_UNUSED_TIMEOUT).append(
							" = ").append(searchALUnusedTimeoutStr);
					sb.append("\n");

					RMIDispatcherImpl.logMessage("INFO", sb.toString());

					// Property values are in seconds, the fields hold milliseconds
					connectorTimeout = Routines.getPropertyLongValue(
							connectorTimeoutStr, DEFAULT_CONNECTOR_TIMEOUT) * 1000;

					// Seconds to milliseconds, e.g. ReaperThreadTimeOut=60 gives 60000.
					reaperTimeout = Routines.getPropertyLongValue(
							reaperThreadTimeoutStr,
							DEFAULT_REAPER_THREAD_TIMEOUT) * 1000;

					// 10 is the fallback when no value is given.
					int maxConnectorsPerResource = Routines
							.getPropertyIntValue(
									maxConnectorsPerResourceStr,
									ConnectorVector.DEFAULT_MAX_CONNECTORS_PER_RESOURCE);

					ConnectorVector
							.setMaxConnectorsPerResource(maxConnectorsPerResource);

					// Unlike the two timeouts above, this value is passed on unconverted, in
					// seconds, as TdiDispatcher counts it.
					long alShutdownTimeout = Routines.getPropertyLongValue(
							alShutdownTimeoutStr,
							TdiDispatcher.DEFAULT_AL_SHUTDOWN_TIMEOUT);

					int searchRSSize = Routines
							.getPropertyIntValue(
									searchResultSetSize,
									TdiDispatcher.DEFAULT_SEARCH_RESULTSET_SIZE);

					TdiDispatcher.setALShutdownTimeout(alShutdownTimeout);
					TdiDispatcher.setSearchResultSetSize(searchRSSize);

					// The search timeouts are also passed unconverted, with fallbacks 300 and 600.
					long searchThreadTimeout = Routines
							.getPropertyLongValue(
									searchThreadTimeoutStr,
									SearchALPoolManager.DEFAULT_SEARCH_THREAD_TIMEOUT);
					long searchALUnusedTimeout = Routines
							.getPropertyLongValue(
									searchALUnusedTimeoutStr,
									SearchALPoolManager.DEFAULT_SEARCH_AL_UNUSED_TIMEOUT);

					SearchALPoolManager.setSearchThreadTimeout(searchThreadTimeout);
					SearchALPoolManager
							.setSearchALUnusedTimeout(searchALUnusedTimeout);

					try (FileInputStream in = new FileInputStream(propertiesFile)) {
						// Reload the properties file.
						p.load(in);
					} catch (Exception e) {
						RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(e));
					}

				}
			}
		} else {
			// Logs the warning once per process, then sets the flag.
			if (!isITDIHomeSet) {
				RMIDispatcherImpl
						.logMessage("WARN", "ConnectorPoolMgr: "+ITDI_HOME+" or "+TDI_ROOT
								+ " is not set. Please set either of the two parameters and restart ITDI.");
				isITDIHomeSet = true;
			}

		}
	}

	/**
	 * Iterate throughout all available Adapters and remove connectors that
	 * have been idle longer than ConnectorTimeOut
	 */
	public void run() {

		int iterations = 0;
		while (true) {
			try {

				// Reload settings if the properties file changed
				updateProperties();

				// The pass works on a shallow copy so pools removed during it do not disturb the
				// iteration.
				Hashtable hashTableCopy = (Hashtable) connectorPools.clone();

				StringBuffer sb = new StringBuffer();
				sb.append(getName());
				sb
						.append(": Running ConnectionPoolManager thread for ");
				sb.append(iterations++);
				sb.append(" time. Total resources that are controlled are ");
				sb.append(hashTableCopy.size());

				RMIDispatcherImpl.logMessage("INFO", sb.toString());

				Iterator iter = hashTableCopy.keySet().iterator();
				while (iter.hasNext()) {
					String connectorPoolID = (String) iter.next();

					// IDs removed since the snapshot are skipped.
					if (connectorPools.containsKey(connectorPoolID)) {
						ConnectorVector cq = (ConnectorVector) connectorPools
								.get(connectorPoolID);

						if (cq != null) {

							StringBuffer sb2 = new StringBuffer();
							sb2.append(getName());
							sb2.append(": Processing connectorPoolID ");
							sb2.append(connectorPoolID);
							sb2.append(". Total available connections: ");
							sb2.append(cq.getReusableConnectorsSize());
							sb2.append(". Total open connections: ");
							sb2.append(cq.getTotalConnectorsSize());

							RMIDispatcherImpl.logMessage("DEBUG", sb2
									.toString());

							while (true) {

								// The pool's monitor is taken per removal and released between
								// removals, not held for the whole drain.
								synchronized (cq) {

									ConnectorWrapper cw = cq.queuePeek();

									if (cw != null) {
										long lastUsedTime = cw
												.getLastUsedTime();
										long currentTime = System
												.currentTimeMillis();

										// The comparison is strict: with a 120000 ms timeout,
										// 120001 ms idle is removed and 120000 ms is kept.
										if (connectorTimeout < (currentTime - lastUsedTime)) {
											StringBuffer sb3 = new StringBuffer();
											sb3.append(getName());
											sb3.append(": ConnectorPoolID: ");
											sb3.append(cw
													.getConnectorUniqueID());
											sb3.append(" ConnectorTimeout: ");
											sb3.append(connectorTimeout);
											sb3
													.append(" Time since last inactivity (CurrentTime - LastUsedTime): ");
											sb3
													.append(currentTime
															- lastUsedTime);

											RMIDispatcherImpl.logMessage(
													"DEBUG", sb3.toString());

											cq.removeOlddestUsedConnector();

											continue;
										}
									}

									break;
								}

							}

							// An emptied pool leaves the map; the next getConnectorWrapper for
							// that ID creates a new ConnectorVector.
							if (cq.getTotalConnectorsSize() <= 0) {
								synchronized (connectorPools) {
									connectorPools.remove(connectorPoolID);
								}
							}

							cq = null;
						} else {
							// Severe error that should not be encountered
							// Means that the ConnectorVector is not found

							connectorPools.remove(connectorPoolID);
						}
					}
				}

				// Properties are reloaded once per pass, so a changed ConnectorSleepTimeOut or
				// ReaperThreadTimeOut takes effect only after this sleep ends.
				Thread.sleep(reaperTimeout);

			} catch (InterruptedException ex) {
				// Interrupts and any other Throwable are logged and the loop continues, so this
				// thread never exits on its own.
				RMIDispatcherImpl.logMessage("WARN", Routines.getErrorMessage(ex));
			} catch (Throwable ex) {
				RMIDispatcherImpl.logMessage("ERROR", Routines
						.getErrorMessage(ex));
			}

		}

	}


}
