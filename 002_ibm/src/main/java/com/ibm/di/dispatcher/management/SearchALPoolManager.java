/*
 * Keeps one process-wide pool of search assembly line wrappers keyed by handle, plus a background
 * thread that sweeps it. The first getInstance call creates the pool and starts its thread.
 * insertALWrapper stamps a wrapper and stores it; removeALWrapper takes it out and hands it back
 * locked. Every searchThreadTimeout seconds, run cleans up and drops wrappers that are unlocked
 * and have been idle longer than searchALUnusedTimeout seconds. purgeSearchAssemblyLines cleans up
 * every entry at once.
 */
package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class SearchALPoolManager extends Thread {

	public static final String version =
		"SearchALPoolManager.java,v 1.1 2010/03/07 22:46:32 devuser Exp";
	private static SearchALPoolManager uniqueInstance = null;
	/**
	 * Maps handle to SearchALWrapper; its own monitor also guards the multi-step reads and writes
	 * below.
	 */
	private Hashtable assemblyLinesCollection;
	
	/**
	 * Default interval in seconds between two sweeps for unused
	 * Search Assembly Lines.
	 */
	public static final long DEFAULT_SEARCH_THREAD_TIMEOUT = 300;
	
	/**
	 * Default time in secs after which an unlocked, unused Search Assembly
	 * Line is removed and cleaned up.
	 */
	public static final long DEFAULT_SEARCH_AL_UNUSED_TIMEOUT = 600;

	/**
	 * Both values are in seconds and static, so a setter call takes effect at the next sleep or
	 * idle check; for example 300 becomes a 300000 ms sleep.
	 */
	private static long searchThreadTimeout =  DEFAULT_SEARCH_THREAD_TIMEOUT;
	private static long searchALUnusedTimeout = DEFAULT_SEARCH_AL_UNUSED_TIMEOUT;
	
	private SearchALPoolManager() {
		this.setName("SearchALPoolManager");
		assemblyLinesCollection = new Hashtable();
	}

	public synchronized static SearchALPoolManager getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SearchALPoolManager();
			// Starting the thread inside the synchronized getInstance ensures racing first calls
			// share one instance and one sweeper thread.
			uniqueInstance.start();
		}
		return uniqueInstance;
	}
	
	public static void setSearchThreadTimeout(long timeout) {
		searchThreadTimeout = timeout;
	}
	
	public static void setSearchALUnusedTimeout(long timeout) {
		searchALUnusedTimeout = timeout;
	}
	
	private void searchSleep() {
		try {
			// An interrupt only cuts the sleep short, so the next sweep starts early.
			Thread.sleep(searchThreadTimeout * 1000);
		} catch (InterruptedException e) {

		}
	}

	public void insertALWrapper(String alHandle, SearchALWrapper alWrapper) {

		// Stamping on insert makes the idle clock count from pooling time, not from wrapper
		// creation.
		alWrapper.resetLastUsedTimestamp();
		synchronized (assemblyLinesCollection) {
			assemblyLinesCollection.put(alHandle, alWrapper);
		}
	}

	public int getNoofSearchOperationRunning() {

		int noSearchRunning = 0;
		synchronized (assemblyLinesCollection) {
			noSearchRunning = assemblyLinesCollection.size();
		}
		return noSearchRunning;

	}

	public SearchALWrapper removeALWrapper(String alHandle) {
		SearchALWrapper returnValue = null;
		if (alHandle != null) {
			synchronized (assemblyLinesCollection) {

				returnValue =
					(SearchALWrapper) assemblyLinesCollection.remove(alHandle);

				if (returnValue != null) {
					returnValue.resetLastUsedTimestamp();
					// The caller gets the wrapper locked, so a concurrent sweep skips it; a null
					// or unknown handle yields null.
					returnValue.setLock(true);
				}
			}
		}
		return returnValue;
	}

	public void run() {
		while (true) {
			LinkedList handlesToRemove = new LinkedList();
			Object[] handles;

			int totalALs = assemblyLinesCollection.size();
			RMIDispatcherImpl.logMessage(
				"DEBUG",
				"SearchALPoolManager: " + "Total AssemblyLines: " + totalALs);

			synchronized (assemblyLinesCollection) {
				for (Enumeration alHandleIter =
					assemblyLinesCollection.keys();
					alHandleIter.hasMoreElements();
					) {
					String alHandle = (String) alHandleIter.nextElement();
					SearchALWrapper alWrapper =
						(SearchALWrapper) assemblyLinesCollection.get(alHandle);

					long currentTime = System.currentTimeMillis();
					long alLastUsedTime = alWrapper.getLastUsedTimestamp();

					// With the default of 600, a wrapper unlocked and last used 601000 ms ago is
					// removed; locked wrappers are never swept.
					if (!alWrapper.isLocked()
						&& (currentTime - alLastUsedTime)
							> (searchALUnusedTimeout * 1000))
					{
						
						StringBuffer sb = new StringBuffer();
						
						sb.append(
							"\t\tSearchALPoolManager: Removing assembly line ");
						sb.append(alWrapper.getBindName().toString());
						RMIDispatcherImpl.logMessage("DEBUG", sb.toString());
						// Handles are only collected here and removed after the walk, so the table
						// is not changed while its keys are enumerated.
						handlesToRemove.add(alHandle);
						TdiDispatcher.cleanupSearchAL(alWrapper);
					}
				}

				handles = handlesToRemove.toArray();
				for (int j = 0; j < handles.length; j++) {
					String alHandle = (String) handles[j];
					// removeALWrapper re-enters the monitor already held and also locks the
					// wrapper it drops.
					removeALWrapper(alHandle);
				}
			}

			RMIDispatcherImpl.logMessage(
				"DEBUG",
				"Handles Removed: " + handles.length);
			searchSleep();
		}
	}

	/**
	 * Removes all Search Assembly Lines from the pool and cleans each of
	 *  them up.
	 */
	public void purgeSearchAssemblyLines(){
	    synchronized(assemblyLinesCollection){
			// The keys are walked on a clone because removing from the table behind its own
			// key-set iterator would throw ConcurrentModificationException.
			Hashtable cloneCopy = (Hashtable)assemblyLinesCollection.clone();
			Iterator keys = cloneCopy.keySet().iterator();
			while(keys.hasNext())
			{
				String key = (String)keys.next();
				SearchALWrapper alWrapper = (SearchALWrapper) assemblyLinesCollection.remove(key);
				TdiDispatcher.cleanupSearchAL(alWrapper);	
			}
	    }
	}
}
