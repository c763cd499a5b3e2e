// Stand-in for the host server's API (assembly-line server): only what the project calls.
package com.ibm.di.server;

import com.ibm.di.api.DIException;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.entry.Entry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The server running one configuration's assembly lines. Log lines go to standard output; DEBUG
 * lines only when the system property stubs.debug is "true".
 */
public class RS {

	public static final String DEBUG_PROPERTY = "stubs.debug";

	/** The server last obtained through getServerByConfig. */
	public static RS gRS;

	private static final Map<MetamergeConfig, RS> servers = new IdentityHashMap<MetamergeConfig, RS>();

	/** When the server started, in ms since 1970. */
	public long mmStarted = System.currentTimeMillis();

	private final MetamergeConfig config;

	/** What getLog gives: whether DEBUG lines are written. */
	public static class Log {
		public boolean debug;
	}

	private RS(MetamergeConfig config) {
		this.config = config;
	}

	/** The one server of that configuration. */
	public static RS getServerByConfig(MetamergeConfig config) {
		synchronized (servers) {
			RS rs = servers.get(config);
			if (rs == null) {
				rs = new RS(config);
				servers.put(config, rs);
			}
			gRS = rs;
			return rs;
		}
	}

	/** Starts the assembly line bound in this server's configuration under that short name. */
	public AssemblyLine startAL(String shortName, TaskCallBlock tcb) throws Exception {
		AssemblyLineConfig al = config.getAssemblyLine(shortName);
		if (al == null) {
			throw new DIException("No AssemblyLine " + shortName);
		}
		return new AssemblyLine(this, al, tcb);
	}

	public Log getLog() {
		Log log = new Log();
		log.debug = Boolean.getBoolean(DEBUG_PROPERTY);
		return log;
	}

	public void logmsg(String level, String msg) {
		log(level, msg);
	}

	/** For the stand-in's own use: writes one log line, DEBUG only when debug is on. */
	public static void log(String level, String msg) {
		if (!"DEBUG".equalsIgnoreCase(level) || Boolean.getBoolean(DEBUG_PROPERTY)) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date());
			System.out.println(time + " " + level.toUpperCase() + " " + msg);
		}
	}

	/** Logs the entry's attributes and properties. */
	public void dumpEntry(Entry e) {
		log("INFO", "Entry dump: " + e);
	}

	/** Ends the server process shortly after the current call has returned. */
	public void shutdownServer() {
		Thread exit = new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// exit now
			}
			System.exit(0);
		}, "RS shutdown");
		exit.start();
	}
}
