package com.ibm.di.dispatcher.management;

/**
 * Evictor interface is used to tell the poolmanager how to evict connectors
 * this inteface cane be provided by the component which is instantiating a
 * poolManager in his logic..
 */
public interface Evictor {

	/**
	 * SimpleMultiCache has already dropped the entry when it calls evict. It ignores the returned
	 * value and logs and swallows any exception thrown.
	 */
	public static final String version =
		"Evictor.java,v 1.1 2010/03/07 22:46:32 devuser Exp";
	/**
	 * method which will help the poolmanager to evict stale elements in the pool
	 * from which this is called.
	 * @param object Object which we are evicting from pool
	 * @param lastUsedTime long time at which the object was released from
	 * the callers last usage.
	 * @return boolean value if the object is evicted from cache or not
	 */
	public boolean evict(Object object, long lastUsedTime);
}
