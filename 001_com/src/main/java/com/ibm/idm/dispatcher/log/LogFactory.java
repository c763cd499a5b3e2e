package com.ibm.idm.dispatcher.log;

/**
 * Hands out the dispatcher's log.
 */
public final class LogFactory {

	// every LogImpl writes to the same category, so one instance serves all callers
	private static final Log log = new LogImpl();

	private LogFactory() {
	}

	public static Log getLog() {
		return log;
	}

}
