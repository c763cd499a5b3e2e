/*
 * Wraps a commons-logging logger named "Dispatcher_WebSvc_Transport" behind the Log interface,
 * passing each call to the matching level. Overloads that take an Object[] first build the message
 * with MessageFormat. Those that also take a Throwable then pass that text and the exception to
 * the two-argument form.
 */
package com.ibm.idm.dispatcher.log;

import java.text.MessageFormat;

final class LogImpl implements Log {

	/**
	 * One logger per instance, fetched by fixed name, so every LogImpl writes to the same
	 * commons-logging category.
	 */
	org.apache.commons.logging.Log logProvider = org.apache.commons.logging.LogFactory
			.getLog("Dispatcher_WebSvc_Transport"); //$NON-NLS-1$

	LogImpl() {
	}

	public void debug(String msg) {
		logProvider.debug(msg);
	}

	public void debug(String msg, Object[] params) {
		// Formatting runs before the provider checks its level, so the cost is paid even when
		// debug is off; "{0} sent" with {"3"} gives "3 sent".
		logProvider.debug(MessageFormat.format(msg, params));
	}

	public void debug(String msg, Throwable ex) {
		logProvider.debug(msg, ex);
	}

	public void error(String msg) {
		logProvider.error(msg);
	}

	public void error(String msg, Object[] params) {
		logProvider.error(MessageFormat.format(msg, params));
	}

	public void error(String msg, Object[] params, Throwable ex) {
		// Calls the local error(String, Throwable) so the formatted text and exception take one
		// path.
		error(MessageFormat.format(msg, params), ex);
	}

	public void error(String msg, Throwable ex) {
		logProvider.error(msg, ex);
	}

	public void fatal(String msg) {
		logProvider.fatal(msg);
	}

	public void fatal(String msg, Object[] params) {
		logProvider.fatal(MessageFormat.format(msg, params));
	}

	public void fatal(String msg, Object[] params, Throwable ex) {
		fatal(MessageFormat.format(msg, params), ex);
	}

	public void fatal(String msg, Throwable ex) {
		logProvider.fatal(msg, ex);
	}

	public void info(String msg) {
		logProvider.info(msg);
	}

	public void info(String msg, Object[] params) {
		logProvider.info(MessageFormat.format(msg, params));
	}

	public void warn(String msg) {
		logProvider.warn(msg);
	}

	public void warn(String msg, Object[] params) {
		logProvider.warn(MessageFormat.format(msg, params));
	}

	public void warn(String msg, Object[] params, Throwable ex) {
		warn(MessageFormat.format(msg, params), ex);
	}

	public void warn(String msg, Throwable ex) {
		logProvider.warn(msg, ex);
	}

}
