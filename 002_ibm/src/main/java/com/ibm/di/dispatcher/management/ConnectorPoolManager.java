package com.ibm.di.dispatcher.management;

import java.util.Hashtable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Singleton reaper thread over a Hashtable of ConnectorStack pools. It releases connectors idle
 * longer than connectorTimeout and drops pools left with no connectors.
 */
public class ConnectorPoolManager extends Thread {

	/**
	 * Time interval after which a PooledConnector is closed
	 * 
	 * Measured in milliseconds
	 */
	public static final long DEFAULT_CONNECTOR_TIMEOUT = 2 * 60 * 1000;

	/**
	 * Time interval in which a ConnectorPoolManager thread is executed to
	 * connector previously executed request
	 * 
	 * Measured in milliseconds
	 */
	public static final long DEFAULT_REAPER_THREAD_TIMEOUT = 30 * 1000;

	/**
	 * Priority to execute the ConnectorPoolManager thread
	 */
	public static final int DEFAULT_REAPER_THREAD_PRIORITY = Thread.NORM_PRIORITY;

	private long connectorTimeout;

	private long threadTimeout;

	private int threadPriority;

	private Object lockInsertObject;

	private static ConnectorPoolManager uniqueInstance = null;

	private Hashtable connectorPools;

	/**
	 * Defaults are in milliseconds: 120000 for the idle timeout and 30000 for the thread timeout.
	 */
	private ConnectorPoolManager() {
		setName("ConnectionPoolManager");
		connectorPools = new Hashtable();

		connectorTimeout = DEFAULT_CONNECTOR_TIMEOUT;
		threadTimeout = DEFAULT_REAPER_THREAD_TIMEOUT;
		threadPriority = DEFAULT_REAPER_THREAD_PRIORITY;
		lockInsertObject = new Object();
	}

	public static synchronized ConnectorPoolManager getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new ConnectorPoolManager();
		}

		return uniqueInstance;
	}

	/**
	 * Iterate throughout all available Adapters and release connectors that
	 * have been idle longer than ConnectorTimeOut
	 */
	public void run() {

		int iterations = 0;
		while (true) {
			try {
				// The pass walks a copy of the keys, so removing a pool inside the loop does not
				// change the set being iterated.
				Iterator iter;
				HashSet hashSet = new HashSet();
				String poolID;

				// Copy connectorPools to local variable, under its lock so a pool added meanwhile
				// cannot break the copy
				synchronized (connectorPools) {
					iter = connectorPools.keySet().iterator();
					while (iter.hasNext()) {
						poolID = new String((String) iter.next());

						hashSet.add(poolID);
					}
				}

				System.out.println(getName()
						+ ": Running ConnectionPoolManager thread: "
						+ iterations++ + " NumResources: " + hashSet.size());

				iter = hashSet.iterator();
				while (iter.hasNext()) {
					String connectorPoolID = (String) iter.next();

					// A pool may have been removed since the copy was taken; such IDs are skipped.
					if (connectorPools.containsKey(connectorPoolID)) {
						ConnectorStack cq = (ConnectorStack) connectorPools
								.get(connectorPoolID);

						if (cq != null) {
							System.out.println(getName()
									+ ": Processing connectorPoolID "
									+ connectorPoolID + " cq.size: "
									+ cq.getReusableConnectorsSize()
									+ " Total: "
									+ cq.getTotalConnectorsSize());

							// With the stack's monitor held, the top connector is released while
							// it has expired. The loop stops at the first unexpired connector or
							// at an empty stack.
							synchronized (cq) {
								while (true) {

									ConnectorWrapper cw = cq.peek();
									if (cw != null) {
										long lastUsedTime = cw
												.getLastUsedTime();
										long currentTime = System
												.currentTimeMillis();

										// The comparison is strict: with a 120000 ms timeout,
										// 120001 ms idle is released and 120000 ms is kept.
										if (connectorTimeout < (currentTime - lastUsedTime)) {
											System.out.println(getName() + ": "
													+ cw.getConnectorUniqueID()
													+ " ConnectorTimeOut: "
													+ connectorTimeout
													+ " CurrentTime - LastUsedTime: "
													+ (currentTime - lastUsedTime));

											cq.releaseTopConnector();

											continue;
										}
									}

									break;
								}

								// An emptied pool leaves the map; the next getConnectorWrapper for
								// that ID creates a new stack.
								if (cq.getTotalConnectorsSize() <= 0) {
									synchronized (connectorPools) {
										connectorPools.remove(connectorPoolID);
									}
								}

								cq = null;
							}
						} else {
							// Severe error that should not be encountered
							// Means that the ConnectorStack is not found

							connectorPools.remove(connectorPoolID);
						}
					}
				}

				// An interrupt only cuts this sleep short; the loop keeps running.
				Thread.sleep(threadTimeout);
			} catch (InterruptedException ex) {
			}
		}

	}

	private synchronized void addConnectorStack(String connectorPoolID,
			ConnectorStack cs) {

		synchronized (connectorPools) {
			connectorPools.put(connectorPoolID, cs);
		}
	}

	public ConnectorWrapper getConnectorWrapper(String connectorPoolID) {
		ConnectorWrapper returnValue = null;
		ConnectorStack cq = (ConnectorStack) connectorPools.get(connectorPoolID);

		if (cq != null) {
			synchronized (cq) {
				returnValue = cq.getConnector();
			}
		} else {
			// Pool creation is serialized and containsKey is rechecked, so callers racing on a new
			// ID share one ConnectorStack.
			synchronized (lockInsertObject) {
				ConnectorStack newCS = null;
				if (!connectorPools.containsKey(connectorPoolID)) {
					newCS = new ConnectorStack();
					addConnectorStack(connectorPoolID, newCS);
				} else {
					newCS = (ConnectorStack) connectorPools
							.get(connectorPoolID);
				}

				synchronized (newCS) {
					returnValue = newCS.getConnector();
				}
			}
		}

		return returnValue;
	}

	public void releaseConnectorWrapper(String connectorPoolID,
			ConnectorWrapper cw) {
		ConnectorStack cq = (ConnectorStack) connectorPools.get(connectorPoolID);

		if (cq != null) {
			cq.releaseUsedConnectorToPool(cw);
		} else {
			// No pool for this ID: unlock and release the connector directly
			try {
				// With no pool, the connector is unlocked and released directly, and any exception
				// is swallowed.
				cw.unlockConnector();
				cw.releaseConnector();
			} catch (Exception e) {
				// Ignore failures and continue
			}
		}
	}

	public long getConnectorTimeout() {
		return connectorTimeout;
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	public void setConnectorTimeout(long connectorTimeout) {
		this.connectorTimeout = connectorTimeout;
	}

	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	public long getThreadTimeout() {
		return threadTimeout;
	}

	public void setThreadTimeout(long threadTimeout) {
		this.threadTimeout = threadTimeout;
	}
}
