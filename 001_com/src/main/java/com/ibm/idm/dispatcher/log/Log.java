/*
 * Declares leveled logging from debug up to fatal. Each level takes a plain message, and most also
 * accept MessageFormat parameters, a Throwable, or both. Debug lacks the variant that takes both,
 * and info takes no Throwable at all.
 */
package com.ibm.idm.dispatcher.log;

/**
 * The dispatcher's log. Messages with parameters follow java.text.MessageFormat rules.
 */
public interface Log {

	void debug(String msg);

	void debug(String msg, Object[] params);

	void debug(String msg, Throwable ex);

	void error(String msg);

	void error(String msg, Object[] params);

	void error(String msg, Object[] params, Throwable ex);

	void error(String msg, Throwable ex);

	void fatal(String msg);

	void fatal(String msg, Object[] params);

	void fatal(String msg, Object[] params, Throwable ex);

	void fatal(String msg, Throwable ex);

	void info(String msg);

	void info(String msg, Object[] params);

	void warn(String msg);

	void warn(String msg, Object[] params);

	void warn(String msg, Object[] params, Throwable ex);

	void warn(String msg, Throwable ex);

}
