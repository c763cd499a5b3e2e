/*
 * Runs assembly lines on behalf of remote callers and reports their outcome as status objects. A
 * request resolves an assembly line config, either from a file path in the task call block's
 * settings or from the shared `itdiMetamergeConfig` namespace. It then binds a uniquely named
 * clone carrying per-connector parameters, starts and runs it, and fills in missing status fields
 * with `setDefaults`. Static state is shared by every instance: the config namespace, the caches
 * of idle assembly lines and cloned configs, the pool of open searches kept between the search
 * start, next and close calls, and an optional connection count manager. `updateProperties` and
 * `initializeALDispatcher` must run before requests, because requests use the caches and pool
 * those calls size and create.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.local.ConfigInstance;
import com.ibm.di.api.local.Session;
import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.config.interfaces.RawConnectorConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;
import com.ibm.di.dispatcher.management.Evictor;
import com.ibm.di.dispatcher.management.SearchALPoolManager;
import com.ibm.di.dispatcher.management.SearchALWrapper;
import com.ibm.di.dispatcher.management.SimpleMultiCache;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.utils.CondCompile;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.server.AssemblyLine;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.Version;
import com.ibm.di.utils.Routines;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;

/**
 * THIS CLASS CODE IS RESPONSIBLE FOR ITDI DISPATCHER FUNCTIONALITY
 */
public class TdiDispatcher {

    /**
     * Fixed revision identifier held as a constant. `getVersion` does not read it; it returns
     * `RMIDispatcherImpl.getDispatcherVersion()` instead.
     */
    public static final String version = "TdiDispatcher.java,v "
            + "1.11 2012/06/21 09:49:13 builder Exp";

    /**
     * Number of matching entries gathered per search call when a caller asks for a result set size
     * of 0. `updateProperties` also passes it as the default when reading the SearchResultSetSize
     * property.
     */
    public static final int DEFAULT_SEARCH_RESULTSET_SIZE = 100;

    // The Amount of time to wait for an assemblyline to terminate during
    // server shutdown.
    public static final long DEFAULT_AL_SHUTDOWN_TIMEOUT = 300;

    // MessageBundle keys
    private static final String ERROR_MSG_CLASS_NAME = "com.ibm.di.dispatcher.rmi.DispatcherMessages";

    /**
     * Message bundle from which every error and log text below is resolved once, when the class is
     * initialised, through `Routines.getMSGorKEY`.
     */
    private static final ResourceBundle DISPATCHER_MSG_RESOURCES = Routines
            .getResourceBundle(ERROR_MSG_CLASS_NAME);

    /**
     * Error texts that `recordErrorMessage` writes ahead of the function name, the assembly line
     * name and any stack trace. Each failure path chooses the text that matches the exception it
     * caught.
     */
    private static final String AL_LOAD_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_LOAD_EXCEPTION");

    private static final String AL_ALREADY_LOADED = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_ALREADY_LOADED");

    private static final String AL_NOTSUPPORTED_CONFIG = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_NOTSUPPORTED_CONFIG");

    private static final String AL_NOT_FOUND = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_NOT_FOUND");

    private static final String AL_START_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_START_EXCEPTION");

    private static final String AL_EXECUTE_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_EXECUTE_EXCEPTION");

    private static final String DISPATCHER_RUNTIME_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "DISPATCHER_RUNTIME_EXCEPTION");

    private static final String AL_UNBIND_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_UNBIND_EXCEPTION");

    private static final String AL_SET_CONNECTOR_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_SET_CONNECTOR_EXCEPTION");

    private static final String AL_SHUTDOWN_EXCEPTION = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_SHUTDOWN_EXCEPTION");

    /**
     * Compared case-insensitively with the task call block's OPERATION property. A test operation
     * gets platform status attributes added to its result, and `executeALRequest` terminates its
     * assembly line instead of caching it.
     */
    private static final String TEST_OPERATION_NAME = "test";

    private static final String NOT_SSL_REASON_MESSAGE = "NO_SECURE_COMMUNICATION";

    private static final String NOT_SSL_REASON_MESSAGE_ARGS = "Communication with Dispatcher is not secured";

    // Log Message Keys
    public static final String AL_LOAD_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_LOAD_BEGIN");

    /**
     * Paired BEGIN and END texts that `recordInfoMessage` and `recordDebugMessage` log around
     * load, execute, search and shutdown operations, so each request's start and finish can be
     * matched in the log.
     */
    public static final String AL_LOAD_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "AL_LOAD_END");

    public static final String EXECUTEAL_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTEAL_BEGIN");

    public static final String EXECUTEAL_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTEAL_END");

    public static final String EXECUTE_SEARCHSTART_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTE_SEARCHSTART_BEGIN");

    public static final String EXECUTE_SEARCHSTART_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTE_SEARCHSTART_END");

    public static final String EXECUTE_SEARCHNEXT_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTE_SEARCHNEXT_BEGIN");

    public static final String EXECUTE_SEARCHNEXT_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTE_SEARCHNEXT_END");

    public static final String EXECUTE_SEARCHCLOSE_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTE_SEARCHCLOSE_BEGIN");

    public static final String EXECUTE_SEARCHCLOSE_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "EXECUTE_SEARCHCLOSE_END");

    public static final String SHUTDOWN_CONNECTORPOOL_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "SHUTDOWN_CONNECTORPOOL_BEGIN");

    public static final String SHUTDOWN_CONNECTORPOOL_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "SHUTDOWN_CONNECTORPOOL_END");

    public static final String SHUTDOWN_DISPATCHER_BEGIN = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "SHUTDOWN_DISPATCHER_BEGIN");

    public static final String SHUTDOWN_DISPATCHER_END = Routines
            .getMSGorKEY(DISPATCHER_MSG_RESOURCES,
                    "SHUTDOWN_DISPATCHER_END");

    private static final String AL_MODE_EXEC = "AL_MODE_EXEC";

    private static final String AL_MODE_SEARCH = "AL_MODE_SEARCH";

    private static final boolean SHOULD_INIT_CONNECTORS = false;

    /**
     * Shared config namespace. Every request binds its cloned assembly line config here, and every
     * exit path must unbind that name again or the entry stays bound. The field is static, so the
     * instance setter changes it for all dispatcher objects.
     */
    protected static MetamergeConfig itdiMetamergeConfig;

    public void setItdiMetamergeConfig(MetamergeConfig itdiMetamergeConfig) {
        this.itdiMetamergeConfig = itdiMetamergeConfig;
    }

    /**
     * When this is null, `logMessage` falls back to standard output. `dumpEntry`,
     * `startAssemblyLine` and `appendUptimeStatus` dereference it directly, so those calls need it
     * set first.
     */
    protected static RS itdiRS = null;

    /**
     * Guards `initializeALDispatcher`, so the pool, the caches and the connection manager are
     * created once per instance, however often the method is called.
     */
    private boolean isInitialized;

    /**
     * Read only by test operations in `executeALRequest`. When false, a test whose status code is
     * "1" has its status rewritten to "3" with the reason message and arguments set there.
     */
    private static boolean isSecure;

    /**
     * Seconds that `shutdownDispatcher` sleeps before purging open searches. The value is 0 until
     * `updateProperties` loads the properties file.
     */
    private static long aLShutdownTimeout;

    /**
     * Default per-call search batch size that `executeALSearchStart` substitutes when it is handed
     * a result set size of 0.
     */
    private static int searchResultSetSize = DEFAULT_SEARCH_RESULTSET_SIZE;

    private Hashtable<String, Object> assemblyLinesInSearch;

    /**
     * Per-instance flag; once it is true, `checkDispatcherShutdown` makes `loadAL`,
     * `executeALRequest` and `executeALSearchStart` throw `DispatcherShutdownException`. The
     * search next and close calls do not check it.
     */
    private boolean dispatcherShutdown;

    /**
     * Holds a `SearchALWrapper` for every search left open between calls, keyed by the handle
     * returned from `executeALSearchStart`. It stays null until `initializeALDispatcher`, so
     * search calls made earlier fail.
     */
    private static SearchALPoolManager searchALPoolMgr;

    /**
     * Cache of already-bound cloned configs keyed "agentID-shortName". It is created only when
     * `alConfigCacheEnabled` is true at initialisation. Its evictor unbinds an entry when the
     * entry leaves the cache.
     */
    private static SimpleMultiCache alConfigCache;

    /**
     * Passed to the config cache only at creation time, so setting it after
     * `initializeALDispatcher` has no effect on a cache that already exists.
     */
    private static long alConfigCacheTimeout = 600;

    /**
     * Stored statically, so every dispatcher instance shares one secure flag.
     */
    public static void setIsSecure(boolean argIsSecure) {
        TdiDispatcher.isSecure = argIsSecure;
    }

    public static boolean getIsSecure() {
        return TdiDispatcher.isSecure;
    }

    /**
     * Writes the static field through an instance, so the value set here also feeds the static
     * `logMessage` and search cleanup paths.
     */
    public void setItdiRS(RS itdiRS) {
        this.itdiRS = itdiRS;
    }

    public static RS getItdiRS() {
        return itdiRS;
    }

    public void setIsInitialized(boolean initialized) {
        this.isInitialized = initialized;
    }

    public void setDispatcherShutdown(boolean shutdown) {
        this.dispatcherShutdown = shutdown;
    }

    /**
     * Off by default. It must be set before `initializeALDispatcher`: if it is switched on later,
     * `getALConfigClone` calls `remove` on a cache that was never created.
     */
    public static boolean alConfigCacheEnabled = false;

    private static long DEFAULT_ALCONFIGCACHE_TIMEOUT = 600;

    /**
     * Holds idle, already started assembly lines between requests, as `AlInfo` values carrying the
     * line, its bound clone config and its resource name. Keys come from `getCacheHandle` plus the
     * operation type.
     */
    private static SimpleMultiCache assemblyLineCache;

    private static long assemblylineCacheTimeout = 600;

    private static long DEFAULT_ALCACHE_TIMEOUT = 600;

    /**
     * On by default. `executeALRequest` dereferences the cache whenever this is true, so
     * `initializeALDispatcher` has to have run first.
     */
    public static boolean assemblyLineCacheEnabled = true;

    /**
     * Capacity handed to both caches. `executeALRequest` also skips caching entirely when it is 0
     * or below, so a value of 0 turns assembly line reuse off without disabling the cache object.
     */
    private static int AlcacheSize = 100;

    /**
     * Read by `initializeALDispatcher`. A nonzero value makes it create `connectionCntMgr` with
     * this count; the default 0 leaves the manager null, which turns off every acquire and release
     * in this class.
     */
    private static int globalRunALCount = 0;

    /**
     * Second argument given to the `ConnectionCntMgr` constructor; the MaxWaitingALcount property
     * sets it.
     */
    private static int MaxWaitALsize = 0;

    /**
     * Null unless `globalRunALCount` was nonzero at initialisation. Every acquire and release call
     * here first checks it for null.
     */
    private static ConnectionCntMgr connectionCntMgr = null;

    /**
     * Name of the setting that makes a search request's filter case-insensitive. The text is
     * parsed with `Boolean`, so any value other than "true" in any case leaves matching
     * case-sensitive.
     */
    private final String CASE_INSENSITIVE_FILTER = "CaseInSensitiveFilter";

    /**
     * Modification time of the properties file as last loaded. `updateProperties` reads the file
     * again only when the current time is strictly newer. Example: the first call sees 1000 > 0
     * and loads; a repeat call seeing 1000 returns early.
     */
    private static long lastModifiedTimePropsFile;

    public static boolean connectorCacheDisabled = true;

    /**
     * Property name `execSearchAL` sets to "true" on its last entry when it stopped on an error.
     * Callers parse it with `Boolean`, so an absent property reads as false.
     */
    public static final String ERROR_DETECTED = "ERROR_DETECTED";

    /**
     * Only the in-search table is created here. Caches, the pool and the connection manager come
     * from `initializeALDispatcher`.
     */
    public TdiDispatcher() {

        this.assemblyLinesInSearch = new Hashtable<String, Object>();
    }

    public String getVersion() {
        return RMIDispatcherImpl.getDispatcherVersion();
    }

    /**
     * Failures to read the properties file are logged as warnings and swallowed, so the static
     * defaults stay in force and the dispatcher still starts.
     */
    public static void setDispatcherInitialParameters() {

        try {
            updateProperties();
        } catch (FileNotFoundException ex) {
            logMessage("WARN",
                    "RMIDispatcherImpl: setDispatcherInitialParameters Failed to set dispatcher parameters.");
        } catch (IOException ex) {
            logMessage("WARN",
                    "RMIDispatcherImpl: setDispatcherInitialParameters Failed to set dispatcher parameters.");
        }
    }

    public static void setALShutdownTimeout(long alShutdownTimeout) {
        TdiDispatcher.aLShutdownTimeout = alShutdownTimeout;
    }

    public static void setSearchResultSetSize(int searchRSSize) {
        TdiDispatcher.searchResultSetSize = searchRSSize;
    }

    public static void setMaximumCacheAlSize(int nAlcacheSize) {
        TdiDispatcher.AlcacheSize = nAlcacheSize;
    }

    public static void setGlobalALruncnt(int nGlobalRunALCount) {
        TdiDispatcher.globalRunALCount = nGlobalRunALCount;
    }

    public static void setMaxWaitALcnt(int nMaxWaitALsize) {
        TdiDispatcher.MaxWaitALsize = nMaxWaitALsize;
    }

    protected static void setAssemblylineCacheTimeout(long alCacheTimeout) {
        TdiDispatcher.assemblylineCacheTimeout = alCacheTimeout;
    }

    protected static void setAlConfigCacheTimeout(long alConfCacheTimeout) {
        TdiDispatcher.alConfigCacheTimeout = alConfCacheTimeout;
    }

    /**
     * Ends an open search and returns true only if an exception was caught on the way. It unbinds
     * the clone's name first, then terminates the assembly line with `bConnOccured` true and
     * `bAltimeOut` false, which releases the resource's connection slot when a manager exists. It
     * then bumps the close counter that is logged beside the start counter. A null wrapper returns
     * false with nothing done.
     */
    public static boolean cleanupSearchAL(SearchALWrapper alWrapper) {

        boolean expOccured = false;

        if (alWrapper == null) {
            return expOccured;
        }

        Name bindName = alWrapper.getBindName();
        String assemblyLineName = alWrapper.getAssemblyLineName();
        AssemblyLine assemblyLine = alWrapper.getAssemblyLine();
        Hashtable connectorList = alWrapper.getConnectorList();
        Hashtable connInitDuringCall = alWrapper.getConnInitDuringCall();

        boolean terminateConnectors = alWrapper.shouldTerminateConnectors();

        try {

            StringBuffer sb = new StringBuffer();
            sb.append(" ALName: ").append(assemblyLineName);
            sb.append(" BindName: ").append(bindName.toString());

            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, alWrapper.getResourceName(),
                    true, false);

            recordDebugMessage("Search Operation Terminated Successfully.. ",
                    "cleanupSearchAL()", alWrapper.getRequestID(), alWrapper
                            .getAssemblyLineName());
            SearchALWrapper.incrementCloserequestcnt();
            logMessage("DEBUG", "Total Search Request Fired Count = "
                    + SearchALWrapper.getCntStartSearchRequest());
            logMessage("DEBUG", "Total Search Request Closed Count = "
                    + SearchALWrapper.getCntcloseSearchRequest());

        } catch (Exception e) {
            expOccured = true;
            recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION,
                    "executeALSearchClose()", assemblyLineName, e);

        }

        return expOccured;
    }

    /**
     * Logs through `itdiRS` when it is set and otherwise prints to standard output. For DEBUG
     * messages it prefixes the calling method and line, taken from element 1 of a fresh stack
     * trace, which is the direct caller of this method. With `itdiRS` set, that prefix is built
     * only when the log's debug flag is on.
     */
    public static void logMessage(String level, String msg) {
        if (itdiRS != null) {

            String logPrefix = "";

            if ("DEBUG".equals(level) && itdiRS.getLog().debug) {
                Exception e = new Exception();
                StackTraceElement[] ste = e.getStackTrace();
                StackTraceElement caller = ste[1];
                logPrefix = caller.getMethodName() + "():"
                        + caller.getLineNumber() + " ";
            }

            itdiRS.logmsg(level, logPrefix + msg);
        } else {
        String logPrefix = "";

        if ("DEBUG".equals(level)) {
            Exception e = new Exception();
            StackTraceElement[] ste = e.getStackTrace();
            StackTraceElement caller = ste[1];
            logPrefix = caller.getMethodName() + "():"
                    + caller.getLineNumber() + " ";
        }
        System.out.println(logPrefix + msg);
    }
    }

    /**
     * Needs `itdiRS` to be set; there is no standard-output fallback here.
     */
    public static void dumpEntry(Entry e) {
        itdiRS.dumpEntry(e);
    }

    /**
     * Called first in the entry points that start new work, so nothing is bound or started after
     * shutdown has begun.
     */
    private void checkDispatcherShutdown() throws DispatcherShutdownException {
        if (this.dispatcherShutdown == true) {
            throw new DispatcherShutdownException();
        }
    }

    /**
     * Builds one ERROR record of the form "<text> FunctionName: f():  AssemblyLineName: <<name>>",
     * followed by a newline, the exception class and the full stack trace. The name and the trace
     * are each left out when null.
     */
    private static void recordErrorMessage(String errorMsg, String funcName,
            String alName, Throwable e) {
        StringBuffer sb = new StringBuffer();
        sb.append(errorMsg);
        sb.append(" FunctionName: ").append(funcName).append(": ");

        if (alName != null) {
            sb.append(" AssemblyLineName: <<").append(alName).append(">>");
        }

        sb.append("\n");

        if (e != null) {
            sb.append("Exception Class:" + e.getClass().getName());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            sb.append(sw.toString());
        }

        logMessage("ERROR", sb.toString());
    }

    /**
     * Dumps an entry at DEBUG between BEGIN and END markers. An attribute value is replaced with
     * "*****" when the lowercased attribute name contains "userpwd", "pass" or "pwd". Example:
     * "Password" lowercases to "password", which contains "pass", so it is masked; "cn" is printed
     * as is. Property values are written unmasked.
     */
    private static void recordDebugMessage(Entry e) {
        String[] attributeNames = e.getAttributeNames();
        String[] propertyNames = e.getPropertyNames();

        StringBuffer sb = new StringBuffer();

        sb.append(">>>>> BEGIN DUMP ENTRY\n");
        sb.append("AttributeNames: {");
        int i = 0;
        int userpwd = 0;
        int pwd = 0;
        int pass = 0;
        for (i = 0; i < attributeNames.length; i++) {
            String key = attributeNames[i];
            String value = e.getAttribute(key).getValue();
            userpwd = key.toLowerCase().indexOf("userpwd");
            pass = key.toLowerCase().indexOf("pass");
            pwd = key.toLowerCase().indexOf("pwd");

            if (userpwd == -1 && pwd == -1 && pass == -1) {
                sb.append(key).append(" = ").append(value);

            } else {
                sb.append(key).append(" = ").append("*****");
            }
            if (i != attributeNames.length - 1) {
                sb.append(",");
            }
        }
        sb.append("}\n");
        sb.append("PropertyNames: {");
        for (i = 0; i < propertyNames.length; i++) {
            String key = propertyNames[i];

            String value = e.getProperty(key).toString();
            sb.append(key).append("=").append(value);
            if (i != propertyNames.length - 1) {
                sb.append(",");
            }
        }

        sb.append("}\n");
        sb.append(">>>>> END DUMP ENTRY\n");

        logMessage("DEBUG", sb.toString());
    }

    /**
     * Formats "<msg> RequestID: id:  FunctionName: f AssemblyLineName: <<name>>" at DEBUG level. A
     * null or empty request ID or assembly line name drops that part, which is why shutdown
     * logging can pass nulls.
     */
    private static void recordDebugMessage(String debugMsg, String funcName,
            String requestID, String alName) {
        StringBuffer sb = new StringBuffer();
        sb.append(debugMsg);
        if (requestID != null && !requestID.equals("")) {
            sb.append(" RequestID: ").append(requestID).append(": ");
        }
        sb.append(" FunctionName: ");
        sb.append(funcName);

        if (alName != null && !alName.equals("")) {
            sb.append(" AssemblyLineName: <<").append(alName).append(">>");
        }
        sb.append("\n");

        logMessage("DEBUG", sb.toString());
    }

    /**
     * Same layout as the debug variant, logged at INFO, so load begin and end markers still show
     * when debug logging is off.
     */
    private static void recordInfoMessage(String infoMsg, String funcName,
            String requestID, String alName) {
        StringBuffer sb = new StringBuffer();
        sb.append(infoMsg);
        if (requestID != null && !requestID.equals("")) {
            sb.append(" RequestID: ").append(requestID).append(": ");
        }
        sb.append(" FunctionName: ");
        sb.append(funcName);

        if (alName != null && !alName.equals("")) {
            sb.append(" AssemblyLineName: <<").append(alName).append(">>");
        }
        sb.append("\n");

        logMessage("INFO", sb.toString());
    }

    /**
     * Synchronized and guarded by `isInitialized`, so only the first call builds the pool, the
     * config cache, the assembly line cache and the connection manager; it returns true every
     * time. It reads the static sizes and timeouts at that moment, so `updateProperties` must run
     * first for its values to reach the caches.
     */
    public synchronized boolean initializeALDispatcher() {

        if (!this.isInitialized) {
            this.isInitialized = true;
            this.initializesearchALPooling();
            this.initializeALConfigCaching();
            this.initializeALCaching();
            if (globalRunALCount != 0) {
                this.connectionCntMgr = new ConnectionCntMgr(globalRunALCount,
                        MaxWaitALsize);
            }
        }
        return true;

    }

    /**
     * Takes the shared `SearchALPoolManager` instance, so open searches are tracked in one place
     * for all dispatcher objects.
     */
    protected void initializesearchALPooling() {

        searchALPoolMgr = SearchALPoolManager.getInstance();
    }

    /**
     * Builds the config cache's evictor, which unbinds an evicted clone config by its own name.
     * The evictor answers false when the unbind throws and logs only the exception message.
     */
    protected void initializeALConfigCaching() {
        if (TdiDispatcher.alConfigCacheEnabled) {

            Evictor alConfigEvictor = new Evictor() {
                public boolean evict(Object object, long lastaccessTime) {
                    boolean ret = false;
                    try {                        
                        logMessage("DEBUG", "unbinding " + object);
                        itdiMetamergeConfig.unbind(((AssemblyLineConfig) object)
                                .getName());
                        ret = true;

                    } catch (Exception e) {
                        logMessage("WARN", e.getMessage());
                    }
                    return ret;
                }
            };
            alConfigCache = SimpleMultiCache.createInstance("ALCONFIGCACHE",
                    alConfigCacheTimeout, alConfigEvictor, this.AlcacheSize);
            logMessage("Debug","\nACC Timeout : "+Long.toString(alConfigCacheTimeout));
        }

    }

    /**
     * The evictor terminates an evicted assembly line with `bAltimeOut` true, so
     * `shutdownAssemblyLine` does not release a connection slot. That slot was already released
     * when `executeALRequest` put the line into the cache. The evictor then unbinds the line's
     * clone config.
     */
    protected void initializeALCaching() {
        if (TdiDispatcher.assemblyLineCacheEnabled) {
            Evictor assemblylineEvictor = new Evictor() {
                public boolean evict(Object object, long lastaccessTime) {
                    boolean ret = false;
                    try {

                        AlInfo alInfo = (AlInfo) object;
                        logMessage("DEBUG", "shutting down " + alInfo.al);
                        shutdownAssemblyLine(alInfo.al, alInfo.strResourceName, true, true);

                        logMessage("DEBUG", "unbinding " + alInfo.alConfig);
                        itdiMetamergeConfig.unbind(alInfo.alConfig.getName());

                        ret = true;

                    } catch (Exception e) {
                        logMessage("WARN", e.getMessage());
                    }
                    return ret;
                }
            };
            assemblyLineCache = SimpleMultiCache.createInstance("ASSEMBLYLINECACHE",
                    assemblylineCacheTimeout, assemblylineEvictor, this.AlcacheSize);
            logMessage("Debug","\nALCacheTimeOut : "+Long.toString(assemblylineCacheTimeout));
        }
    }

    /**
     * Parses a serialized config, given as bytes, by handing `MetamergeConfigXML` a stream as the
     * provider URL. It rebinds the named assembly line under its own name and each listed
     * connector that the parsed config contains; rebind replaces any earlier binding. Connector
     * names not found are skipped without error. Exceptions become `ALLoadException`; any other
     * `Throwable` is logged and rethrown as `UnknownAdaptersException`.
     */
    public synchronized boolean loadAL(byte[] alConfig, String alName,
            Vector<String> connectorList) throws RemoteException,
            ALLoadException, AdaptersException {

        checkDispatcherShutdown();

        boolean returnValue = true;

        recordInfoMessage(AL_LOAD_BEGIN, "loadAL()", "", alName);

        ByteArrayInputStream baAssemblyLine = new ByteArrayInputStream(
                alConfig);

        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.PROVIDER_URL, baAssemblyLine);

        try {
            MetamergeConfigXML mc = new MetamergeConfigXML(env);
            AssemblyLineConfig al = mc.getAssemblyLine(alName);

            itdiMetamergeConfig.rebind(al.getName(), al);

            Iterator<String> iter = connectorList.iterator();

            while (iter.hasNext()) {
                String connShortName = iter.next();
                ConnectorConfig connConfig = mc
                        .getConnector(connShortName);
                if (connConfig != null) {
                    itdiMetamergeConfig.rebind(connConfig.getName(),
                            connConfig);
                }
            }

        } catch (Exception e) {
            recordErrorMessage(AL_LOAD_EXCEPTION, "loadAL()", alName, e);
            throw new ALLoadException(alName, e);
        } catch (Throwable t) {
            recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION, "loadAL()",
                    alName, t);
            returnValue = false;
            throw new UnknownAdaptersException(t);
        }

        recordInfoMessage(AL_LOAD_END, "loadAL()", "", alName);

        return returnValue;
    }

    /**
     * Reads a config from disk and returns its assembly line, or null after logging any failure;
     * callers turn null into a "FILE Loading Error" status. A directory path gets "<alName>.xml"
     * appended, so "/cfg" with "Add" reads "/cfg/Add.xml". Text is decoded by `FileReader` and
     * re-encoded by `getBytes` with the platform default charset.
     */
    public AssemblyLineConfig loadALFromFileSystem(String alName,
            String alConfigPath) {

        byte[] bstrarr = null;
        AssemblyLineConfig al = null;

        recordInfoMessage(AL_LOAD_BEGIN, "loadALFromFileSystem()", "", alName);
        try {

            File alCfgFile = new File(alConfigPath);
            if (alCfgFile.isDirectory()) {
                alCfgFile = new File(alCfgFile, alName + ".xml");
            }
            logMessage("DEBUG", "The Assembly Config File System Path is : "
                    + alCfgFile.toURI());

            try (BufferedReader reader = new BufferedReader(new FileReader(
                    alCfgFile))) {

            char[] buf = new char[1024];

            StringBuffer fileData = new StringBuffer(1024);

            int numRead = 0;

            while ((numRead = reader.read(buf)) != -1) {

                fileData.append(buf, 0, numRead);

            }
            bstrarr = fileData.toString().getBytes();
            }

            ByteArrayInputStream baAssemblyLine = new ByteArrayInputStream(
                    bstrarr);

            Hashtable env = new Hashtable();
            env.put(Context.PROVIDER_URL, baAssemblyLine);

            MetamergeConfigXML mc = new MetamergeConfigXML(env);
            al = mc.getAssemblyLine(alName);

        } catch (Exception e) {
            recordErrorMessage(AL_LOAD_EXCEPTION, "loadALFromFileSystem()",
                    alName, e);

        }
        recordInfoMessage(AL_LOAD_END, "loadALFromFileSystem()", "", alName);
        return al;
    }

    /**
     * Looks the assembly line up in the shared namespace. A null result throws inside the try, so
     * it takes the same fallback as a failed lookup. The fallback searches the local session's
     * first config instance for the name: a name that exists but could not be loaded gives
     * `AdaptersConfigLoadException`, and an absent name or no session gives `ALNotFoundException`.
     */
    private AssemblyLineConfig getALConfig(String alName)
            throws AdaptersConfigLoadException, ALNotFoundException {
        AssemblyLineConfig returnValue = null;

        try {

            // Get the assembly line config file
            returnValue = itdiMetamergeConfig
                    .getAssemblyLine(alName);
            if (returnValue == null) {
                throw new AdaptersConfigLoadException(alName);
            }
        } catch (Exception e) {
            try {

                boolean alFound = false;
                // Check if the AL exists in the persistence layer.
                Session session = APIEngine.getLocalSession();
                if (session != null) {
                    ConfigInstance configInstance = session
                            .getConfigInstances()[0];

                    String[] assemblyLinesNames = configInstance
                            .getAssemblyLinesNames();
                    for (int i = 0; i < assemblyLinesNames.length; i++) {

                        if (assemblyLinesNames[i] != null
                                && assemblyLinesNames[i].equals(alName)) {
                            alFound = true;
                        }
                    }

                    if (alFound == false) {
                        throw new ALNotFoundException(alName);
                    } else {
                        throw new AdaptersConfigLoadException(alName);
                    }
                } else {
                    throw new ALNotFoundException(alName);
                }
            } catch (DIException e2) {
                throw new AdaptersConfigLoadException(alName, e2);
            }
        }
        return returnValue;
    }

    /**
     * Returns a bound clone config that this request owns. With config caching on, a cached clone
     * is removed first so no other request can share it; `executeALRequest` adds it back only
     * after a clean run. On a miss, the clone is renamed so concurrent requests never collide.
     * Example: short name "Add", agent "a1" and request "r7" give "Add_a1_r7_" followed by a
     * unique ID.
     */
    private AssemblyLineConfig getALConfigClone(AssemblyLineConfig alConfig,
            TaskCallBlock tcb, String agentID, String requestID)
            throws AdaptersConfigLoadException {

    	AssemblyLineConfig cloneALConfig = null;
    	
        Name bindName = null;

        // Check if the config exists in the config cache
        // if yes, then use the cloned copy from cache
        if (TdiDispatcher.alConfigCacheEnabled) {
            cloneALConfig = (AssemblyLineConfig) alConfigCache.remove(agentID
                    + "-" + alConfig.getShortName());
        }
        try {

            if (cloneALConfig == null) {

                cloneALConfig = (AssemblyLineConfig) alConfig.getClone();
                StringBuffer uniqueName = new StringBuffer();
                uniqueName.append(cloneALConfig.getShortName()).append("_");
                uniqueName.append(agentID).append("_");
                uniqueName.append(requestID).append("_");
                uniqueName.append(Routines.getUniqueID());

                Name cloneALName = cloneALConfig.getName();

                // replace the last name component with the unique name
                cloneALName.remove(1);
                // Drops the name component at index 1 and appends the unique string, so the clone
                // binds under a name distinct from the original config.
                cloneALName.add(uniqueName.toString());

                // bind the cloned AL Config to name space
                logMessage("DEBUG", "Binding AssemblyLineConfig for; "
                        + cloneALName.toString());

                itdiMetamergeConfig.bind(cloneALConfig.getName(),
                        cloneALConfig);

            } else {
                logMessage("DEBUG", "CacheHit for " + agentID + "-"
                        + alConfig.getShortName());
            }

            // set the connector configs
            bindName = cloneALConfig.getName();
            // Each connector in the clone receives every attribute of the task call block's
            // parameter entry for that connector's short name, written into its raw connection
            // config. Cached clones are re-parameterised here too, because this loop runs on both
            // branches.
            int totalConnectors = cloneALConfig.getConnectorCount();
            for (int i = 0; i < totalConnectors; i++) {
                ConnectorConfig connConfig = cloneALConfig.getConnector(i);

                RawConnectorConfig rawConnConfig = connConfig
                        .getConnectionConfig();
                Entry parameters = tcb.getConnectorParameters(connConfig.getShortName());
                String[] attrNames = parameters.getAttributeNames();
                logMessage("DEBUG", "Parameters for ConnectorConfig: " + connConfig.getShortName());

                for (int j = 0; j < attrNames.length; j++) {
                    String key = attrNames[j];
                    String value = parameters.getAttribute(key)
                            .getValue();
                    
                    StringBuffer sb = new StringBuffer();
                    sb.append("[").append(j).append("]: ");
                    int userpwd = 0;
                    int pwd = 0;
                    int pass = 0;
                    userpwd = key.toLowerCase().indexOf("userpwd");
                    pass = key.toLowerCase().indexOf("pass");
                    pwd = key.toLowerCase().indexOf("pwd");

                    if (userpwd == -1 && pwd == -1 && pass == -1) {
                        sb.append(key).append(" = ").append(value);

                    } else {
                        sb.append(key).append(" = ").append("*****");
                    }
                    logMessage("DEBUG",sb.toString());
                    rawConnConfig.setParameter(key, value);
                }
            }
            return cloneALConfig;

        } catch (Exception e) {
            unbindNameFromMetamerge(bindName, alConfig.getShortName());
            throw new AdaptersConfigLoadException(
                    alConfig.getName().toString(), e);
        }
    }

    /**
     * `ITDIAgentException` is rethrown unchanged, so callers can take its entry as the request
     * result. Any other failure is wrapped with the assembly line name held in the task call
     * block.
     */
    private AssemblyLine startAssemblyLine(String alName, TaskCallBlock tcb)
            throws AdaptersALStartException, ITDIAgentException {
        AssemblyLine returnValue = null;

        try {
            returnValue = itdiRS.startAL(alName, tcb);

        } catch (ITDIAgentException iae) {
            throw iae;
        } catch (Exception e) {
            throw new AdaptersALStartException(tcb
                    .getAssemblyLineName(), e);
        }

        return returnValue;
    }

    /**
     * Runs one cycle with the initial work entry. An `ITDIAgentException` raised by the cycle is
     * converted into a normal return of its entry, which may be null; callers check the returned
     * entry for null afterwards. So the callers' own `ITDIAgentException` handlers only see
     * failures raised by `startAssemblyLine`.
     */
    private Entry execAssemblyLine(AssemblyLine al, Entry initWorkEntry)
            throws AdaptersALExecuteException, Throwable {
        Entry entry = null;

        // Executing the assembly line
        try {
            entry = al.executeCycle(initWorkEntry);

            if (entry == null) {
                throw new AdaptersALExecuteException(al.getName(), null);
            }

        } catch (ITDIAgentException iae) {
            entry = iae.getEntry();
        } catch (Exception e) {
            throw new AdaptersALExecuteException(al.getName(), e);
        }

        return entry;
    }

    /**
     * A null name is a no-op, so every error path can call it even before any binding happened.
     * Unbind failures are logged, not thrown, so cleanup carries on to terminate the assembly
     * line.
     */
    private static void unbindNameFromMetamerge(Name bindName, String alName) {
        if (bindName != null) {
            try {
                
                logMessage("DEBUG", "Unibinding AssemblyLineConfig for; "
                        + bindName.toString());
                itdiMetamergeConfig.unbind(bindName);
            } catch (Exception unbindException) {
                recordErrorMessage(AL_UNBIND_EXCEPTION, "getALConfigClone()",
                        alName, unbindException);

            }
        }
    }

    /**
     * Terminates the line when present and logs any `Throwable` instead of propagating it. The
     * connection slot is released only when a manager exists, `bConnOccured` is true and
     * `bAltimeOut` is false. Example: `cleanupSearchAL` passes true and false and so releases; the
     * cache evictor passes true and true and so does not. The release happens even when
     * `assemblyLine` is null.
     */
    private static void shutdownAssemblyLine(AssemblyLine assemblyLine,
            String strResourceName, boolean bConnOccured, boolean bAltimeOut) {
        if (assemblyLine != null) {
            String alName = assemblyLine.getName();
            try {
                assemblyLine.executeTerminateAL();

            } catch (Throwable e) {
                recordErrorMessage(AL_SHUTDOWN_EXCEPTION,
                        "shutdownAssemblyLine()", alName, e);
            }
        }

        if ((connectionCntMgr != null) && bConnOccured && !bAltimeOut) {
            logMessage("DEBUG",
                    "************ Going to release waiting request ************ ");

            connectionCntMgr.release(strResourceName);
            logMessage("DEBUG",
                    "************ Successfully released waiting request ************\n");
        }

    }

    private void printName(Name n, String prefix) {
        Enumeration<?> eNum = n.getAll();
        StringBuffer sb = new StringBuffer("");
        while (eNum.hasMoreElements()) {
            Object o = eNum.nextElement();
            sb.append("ClassType: ").append(o.getClass().getName());
            if (o instanceof Name) {
                printName(n, prefix + ">");
            } else {
                sb.append(prefix + o.toString());
            }
        }
    }

    /**
     * Builds the assembly line cache key from the agent, the line name and the connector values
     * sorted in natural order, ignoring their keys. Example: agent "a1", line "Add" and values
     * {"ldap", "db"} give "a1-Add#db#ldap#". Sorting makes the key independent of the table's
     * iteration order.
     */
    public String getCacheHandle(String agentID, String assemblyLineName,
            Hashtable<String, String> connectorList) {
        StringBuffer ret = new StringBuffer();
        ret.append(agentID);
        ret.append("-");
        ret.append(assemblyLineName);
        ret.append("#");

        ArrayList list = new ArrayList(connectorList.values());
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            ret.append(list.get(i) + "#");
        }
        return ret.toString();

    }
    
    /**
     * Builds a result entry with STATUSCODE "2", REASONCODE "100", the given reason message and a
     * one-item argument list holding the error text, then copies those values into the status
     * object. The keys match the ones `setDefaults` fills, so callers read both kinds of failure
     * the same way.
     */
    public void setFailedValues(AdapterExecStatus returnValue, 
    		                    String errorMsg, 
    		                    String reasonMsg){
    	
		Object STATUSCODE_TOSET = new Integer(2).toString();
		
		Object REASON_CODE_TOSET = new Integer(100).toString();
		Object REASON_MESSAGE_TOSET = reasonMsg;
	
		Entry ent = new Entry();
	
		ent.setProperty("STATUSCODE", STATUSCODE_TOSET);
		ent.setProperty("REASONCODE", REASON_CODE_TOSET);
		ent.setProperty("REASON_MESSAGE", REASON_MESSAGE_TOSET);
		
		Vector<String> msgArgs = new Vector<String>();
		msgArgs.add(errorMsg);
		ent.setProperty("REASON_MESSAGE_ARGS", msgArgs);
		returnValue.setEntry(ent);
		returnValue.setReasonCode((String) ent.getProperty("REASONCODE"));
		returnValue.setStatusCode((String) ent.getProperty("STATUSCODE"));
		returnValue.setReasonMessage((String) ent
				.getProperty("REASON_MESSAGE"));
		Vector<String> reasonMessageArgs = (Vector) ent
				.getProperty("REASON_MESSAGE_ARGS");
		returnValue.setReasonMessageArgs(reasonMessageArgs);
    }
    
    
    /**
     * Returns true when the request must stop because the connection manager refused it; in that
     * case the status object has already been filled as failed. With no manager it returns false
     * at once. After `acquire`, the text "false" in the shared buffer is read as a refusal, and
     * anything else means the request may run.
     */
    public boolean acquireAl(TaskCallBlock tcb, AdapterExecStatus returnValue, String strResourceName,String requestID, int nMaxconnectionCnt){
		
        if (connectionCntMgr != null) {

            StringBuffer bResult = new StringBuffer("true");
            logMessage("DEBUG",
                    " ********** Going to acquire thread to run the AL **************");            
            logMessage("DEBUG","Resource Name is : "+strResourceName);            
            connectionCntMgr.acquire(strResourceName, requestID, nMaxconnectionCnt, bResult);

            if (bResult.toString().equals("false")) {
                logMessage("DEBUG",
                        " ********* Request failed because waiting queue size reach to its Max limit ********");                
                String strerrMsg = "Waiting Queue Size given through itim_listner.properties file is full.";
                String resonMsgstr = "Waiting Queue Size Full Error";
                
                this.setFailedValues(returnValue, strerrMsg, resonMsgstr);
                
                logMessage("INFO",
                        "Request ID: " 
                                + requestID
                                + ", status="
                                + returnValue.getStatusCode()
                                + ", reason="
                                + returnValue.getReasonCode()
                                + ", reasonMessage="
                                + returnValue.getReasonMessage() + "\n");
                return true;

            }

            logMessage("DEBUG", " ********** Started execution of request ************** \n ");

        }
        return false;
    }

    /**
     * Runs one non-search request. It either reuses a cached idle assembly line or builds, binds
     * and starts a fresh clone, then runs a single cycle. It normalises the result into the
     * returned status. The line is then cached for reuse, or terminated and unbound. Each failure
     * path unbinds the clone and releases any connection slot the request holds before rethrowing.
     */
    public AdapterExecStatus executeALRequest(String agentID,
            String assemblyLineName, TaskCallBlock tcb,
            Hashtable<String, String> connectorList) throws RemoteException,
            ALNotFoundException, AdaptersException {

        checkDispatcherShutdown();

        AdapterExecStatus returnValue = new AdapterExecStatus();
        Hashtable connInitDuringCall = new Hashtable();
        
        // Parsed later with `Boolean`, so an absent setting, or any value other than "true" in any
        // case, leaves per-service caching enabled.
        String disableAlCachingPerServiceStr = tcb.getALSettings().getString("DisableAlCachPerService");
        logMessage("DEBUG", "Value of DisableAlCachPerService parameter : " + disableAlCachingPerServiceStr);

        String strpath = tcb.getALSettings().getString("ALFileSystemPath");
        
        if (strpath != null) {
            strpath = strpath.trim();
        }

        String strResourceName = null;        
        boolean bConnOccured = false;
        
        String connectionCntstr = tcb.getALSettings().getString("MaxConnectionCnt");        
        logMessage("DEBUG","MaxConnectionCnt allowed for resource : "+connectionCntstr);
        
        // Stays 0 when MaxConnectionCnt is absent, blank or not a number. In that case the
        // HostNameUrl resource name is never read, and the manager is handed a null resource name.
        int nMaxconnectionCnt = 0;
        
        if (connectionCntstr != null && connectionCntstr.trim().length() != 0) {
            try {
                connectionCntstr = connectionCntstr.trim();
                nMaxconnectionCnt = Integer.parseInt(connectionCntstr);

            } catch (NumberFormatException e) {
                logMessage("DEBUG", "Invalid Count given for MaxConnectionCnt");
            }
        }
        
        logMessage("DEBUG", "File System Path from which AL will be loaded : " + strpath);
        
        // the resource name is needed only if nMaxconnectionCnt > 0
        if (nMaxconnectionCnt > 0){
            strResourceName = tcb.getALSettings().getString("HostNameUrl"); 
        }
       
        boolean disableAlCachingPerService = false;
        disableAlCachingPerService = new Boolean(disableAlCachingPerServiceStr).booleanValue();
        logMessage("DEBUG","DisableAlCachPerService: "+disableAlCachingPerService);
        
        String requestID = (String) tcb.getProperty("requestID");

        // The operation type is appended with no separator, so the same line and connectors run
        // for different operations are cached under different keys; for example "a1-Add#db#ldap#"
        // becomes "a1-Add#db#ldap#add".
        String cacheHandle = getCacheHandle(agentID, assemblyLineName,
                connectorList);
        cacheHandle += tcb.getALSettings().getString("operationType");

        if (CondCompile.debugAssemblyLineCache) {
            logMessage("DEBUG", "Hash String :" + cacheHandle);
        }

        AssemblyLineConfig alConfig = null;
        AssemblyLine assemblyLine = null;
        Name bindName = null;
        Entry result = null;
        boolean errorOccured = false;
        AssemblyLineConfig cloneALConfig = null;
        AlInfo alInfo = null;
        recordDebugMessage(EXECUTEAL_BEGIN, "executeALRequest()", requestID,
                assemblyLineName);

        try {
            //Check if there is any assembly line cached
            if (assemblyLineCacheEnabled) {
                // Removing the entry gives this request exclusive use of the cached line. If the
                // connection manager then refuses the request, the entry is put back before
                // returning, so the line is not lost. The cached entry's resource name replaces
                // the one read from settings.
                alInfo = (AlInfo) assemblyLineCache.remove(cacheHandle);
                if(alInfo != null){
                    assemblyLine = alInfo.al;
                	strResourceName = alInfo.strResourceName;
                    boolean brequestfailed = acquireAl(tcb, returnValue, strResourceName, requestID, nMaxconnectionCnt);
                    if(brequestfailed){
                    	assemblyLineCache.add(cacheHandle, alInfo);
                    	return returnValue;
                    }
                    // `bConnOccured` is set only when a manager exists, so the later shutdown
                    // calls release exactly the slot this request acquired.
                    if (connectionCntMgr != null) {
                    	bConnOccured = true;            
                    }
                }       	
            }
            if(assemblyLine == null){
            	// There is no assembly Line in the cache so lets create one
                if (strpath != null && strpath.length() != 0) {
                	
                    // A failed file load returns a filled failed status instead of throwing.
                    // Nothing has been bound at this point, so there is nothing to unbind.
                    alConfig = loadALFromFileSystem(
                            assemblyLineName, strpath);

                    if (alConfig == null) {
                        // loading the AL from the file system failed
                        logMessage("DEBUG",
                                "******** Error in loading AL from file System **********");
                        String strerrMsg = "Error ocurred while loading and parsing file from disk.";
                        String resonMsgstr = "FILE Loading Error";

                        this.setFailedValues(returnValue, strerrMsg, resonMsgstr);

                        logMessage("INFO",
                                "Request ID: "
                                        + requestID
                                        + ", status="
                                        + returnValue.getStatusCode()
                                        + ", reason="
                                        + returnValue.getReasonCode()
                                        + ", reasonMessage="
                                        + returnValue.getReasonMessage()
                                        + "\n");

                        return returnValue;
                    }

                } else {

                    // get the assembly line config file
                    alConfig = getALConfig(assemblyLineName);

                }
                
                // this function return a clone of the passed AL config
                cloneALConfig = getALConfigClone(alConfig, tcb, agentID,
                        requestID);

                // The slot is acquired only after the clone is bound, so a refused request has to
                // unbind the clone before returning.
                boolean brequestfailed = acquireAl(tcb, returnValue, strResourceName, requestID, nMaxconnectionCnt);
                if(brequestfailed){
                	unbindNameFromMetamerge(cloneALConfig.getName(), assemblyLineName);
                	return returnValue;
                }
                if (connectionCntMgr != null) {
                	bConnOccured = true;            
                }

                bindName = cloneALConfig.getName();
                
                // get the dispatcher TCB and start an assembly line
                tcb.setRunMode("manual");
                // The task call block is switched to manual run mode and pointed at the clone's
                // short name before the start call, which receives that same name.
                tcb.setAssemblyLineName(cloneALConfig.getShortName());

                try {
                    assemblyLine = startAssemblyLine(
                            cloneALConfig.getShortName(), tcb);

                    // get the initial entry from the tcb
                    Entry initialWorkEntry = tcb.getInitialWorkEntry();

                    // A start failure raised as `ITDIAgentException` lands in the handler below.
                    // It sets the error flag and uses the exception's entry as the result, which
                    // keeps the line out of the cache.
                    result = execAssemblyLine(assemblyLine, initialWorkEntry);

                } catch (ITDIAgentException iae) {
                    errorOccured = true;
                    result = iae.getEntry();
                }

            }
            else{
                // there is an Assembly line in cache so lets use it
                try {                	
                    // get the initial entry from the tcb
                    Entry initialWorkEntry = tcb.getInitialWorkEntry();                    
                    result = execAssemblyLine(assemblyLine, initialWorkEntry);

                } catch (ITDIAgentException iae) {
                    errorOccured = true;
                    result = iae.getEntry();
                }            	
            }

            // The slot is released here and `bConnOccured` is cleared, so the
            // `AdaptersALExecuteException` handler below terminates the line without releasing the
            // same slot a second time.
            if (result == null) {
                AdaptersALExecuteException aaee = new AdaptersALExecuteException(
                        assemblyLineName, null);
                aaee.setErrorMessage("com.ibm.di.dispatcher.AL_INVALID_RESULT");
                
                if(connectionCntMgr != null){              
                    logMessage("DEBUG","Invalid result");
                    logMessage("DEBUG",
                            "************ Before calling release() method *********** ");
                    
                    connectionCntMgr.release(strResourceName);
                    bConnOccured = false;
                    logMessage("DEBUG",
                            "************ After calling release() method  ************\n");                    
                }
                throw aaee;
            }

            String operationName = (String) tcb.getProperty("OPERATION");

            logMessage("DEBUG", "alname=" + assemblyLineName + ":oprtype="
                    + operationName);
            // `setDefaults` guarantees a STATUSCODE property, so `parseInt` never sees null. A
            // non-numeric code throws `NumberFormatException`, which the `Throwable` handler turns
            // into `UnknownAdaptersException`.
            result = setDefaults(result, assemblyLineName);
            String statusCodeStr = (String) result.getProperty("STATUSCODE");

            int statusCode = Integer.parseInt(statusCodeStr);

            // Only test operations receive the status attributes: a status of "1" gets them and is
            // then checked against the secure flag; a status of "2" gets them too, with a debug
            // note.
            if ((operationName.equalsIgnoreCase(TEST_OPERATION_NAME))
                    && (statusCode == 1)) {
                appendStatusAttributes(result);

                if (!TdiDispatcher.getIsSecure()) {
                    Object STATUSCODE_TOSET = new Integer(3).toString();
                    Object REASON_MESSAGE_TOSET = "com.ibm.itim.itdiProvider.FAIL_CONNECT_SSL_ITDI";
                    logMessage("DEBUG", "Not Secure connection");
                    result.setProperty("STATUSCODE", STATUSCODE_TOSET);
                    result.setProperty("REASON_MESSAGE", REASON_MESSAGE_TOSET);
                    Vector<String> reasonArgs = new Vector<String>();
                    reasonArgs.add("Connection Warning Communication with Dispatcher is not secured");
                    result.setProperty("REASON_MESSAGE_ARGS", reasonArgs);

                }
                
            } else if ((operationName.equalsIgnoreCase(TEST_OPERATION_NAME))
                    && (statusCode == 2)) {
                appendStatusAttributes(result);
                logMessage("DEBUG", "Test connection unsuccessfull");

            }

            // Logged at DEBUG with password-like attribute values masked.
            recordDebugMessage(result);

            String reasonStr = (String) result.getProperty("REASONCODE");
            String statusStr = (String) result.getProperty("STATUSCODE");
            String reasonMessage = (String) result
                    .getProperty("REASON_MESSAGE");
            Vector<String> reasonMessageArgs = (Vector<String>) result
                    .getProperty("REASON_MESSAGE_ARGS");

            logMessage("INFO", "Request ID: " + requestID + ", status="
                    + statusStr + ", reason=" + reasonStr + ", reasonMessage="
                    + reasonMessage);

            returnValue.setEntry(result);
            returnValue.setReasonCode(reasonStr);
            returnValue.setStatusCode(statusStr);
            returnValue.setReasonMessage(reasonMessage);
            returnValue.setReasonMessageArgs(reasonMessageArgs);

            // A status of "2" marks the run as failed, so neither the line nor the clone config is
            // cached.
            if (Integer.parseInt(statusStr) == 2) {
                logMessage("DEBUG", "Don't Cache AL Exception occurred...");
                errorOccured = true;
            }
            // Fresh runs wrap the new line and clone here; a cache hit already holds its `AlInfo`.
            if(alInfo == null){
            	alInfo = new AlInfo(assemblyLine,cloneALConfig,strResourceName);
            }            
            // Caching needs the cache enabled, a clean run, a positive cache size and per-service
            // caching not disabled. A cached non-test line releases its slot straight away, since
            // it sits idle in the cache. Test runs and runs that are not cached are terminated and
            // unbound instead.
            if (assemblyLineCacheEnabled && !errorOccured && (this.AlcacheSize >0) && !disableAlCachingPerService) {

                if (!operationName.equalsIgnoreCase(TEST_OPERATION_NAME)) {
                    assemblyLineCache.add(cacheHandle, alInfo);
                    
                    if (connectionCntMgr != null) {                           

                        logMessage("DEBUG",
                                "************ Before calling release() method *********** ");
                        
                        connectionCntMgr.release(strResourceName);
                        logMessage("DEBUG",
                                "************ After calling release() method  ************\n");
                    }   
                } else {
                    shutdownAssemblyLine(alInfo.al, strResourceName, bConnOccured, false);
                    unbindNameFromMetamerge(alInfo.alConfig.getName(),
                            assemblyLineName);

                }
            } else {
                shutdownAssemblyLine(alInfo.al, strResourceName, bConnOccured, false);
                unbindNameFromMetamerge(alInfo.alConfig.getName(), assemblyLineName);
            }

            // The clone config is offered to the config cache only on the fresh-run path, because
            // a cache hit leaves `alConfig` null.
            if (alConfigCacheEnabled && alConfig != null && (!errorOccured)) {
                alConfigCache.add(agentID + "-" + alConfig.getShortName(),
                		cloneALConfig);
            }

        } catch (AdaptersConfigLoadException e) {
            // Config load failures happen before any line starts or any slot is acquired, so only
            // the clone name needs unbinding.
            unbindNameFromMetamerge(bindName, assemblyLineName);
            recordErrorMessage(AL_NOTSUPPORTED_CONFIG, "executeALRequest()",
                    assemblyLineName, e);
            throw e;

        } catch (AdaptersConnectorSetException e) {
            // From here on the line may be running and a slot may be held, so these handlers also
            // shut the line down with the request's `bConnOccured` flag.
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_SET_CONNECTOR_EXCEPTION,
                    "executeALRequest()", assemblyLineName, e);
            throw e;

        } catch (AdaptersALStartException e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_START_EXCEPTION, "executeALRequest()",
                    assemblyLineName, e);
            throw e;

        } catch (AdaptersALExecuteException e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_EXECUTE_EXCEPTION, "executeALRequest()",
                    assemblyLineName, e);
            throw e;

        } catch (ALNotFoundException e) {
            // The lookup failed before any clone was bound, so `bindName` is still null and the
            // unbind call does nothing.
            unbindNameFromMetamerge(bindName, assemblyLineName);
            recordErrorMessage(AL_NOT_FOUND, "executeALRequest()",
                    assemblyLineName, e);
            throw e;

        } catch (Throwable e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION,
                    "executeALRequest()", assemblyLineName, e);
            throw new UnknownAdaptersException(e);
        }

        recordDebugMessage(EXECUTEAL_END, "executeALRequest()", requestID,
                assemblyLineName);

        return returnValue;
    }

    /**
     * Adds memory, platform, start time, account, status time and version attributes, each with
     * `setOper('a')` and `setValueOper(0, 1)`. A null entry is left untouched.
     */
    private final void appendStatusAttributes(Entry e) {
        if (e != null) {
            appendMemoryStatus(e);
            appendPlatformStatus(e);
            appendUptimeStatus(e);
            appendAdapterAccount(e);
            appendStatusTime(e);
            e.setAttribute("eradapterdispatcherversion", getVersion());
            Attribute attribute = e
                    .getAttribute("eradapterdispatcherversion");
            attribute.setOper('a');
            attribute.setValueOper(0, 1);
            e.setAttribute("eradaptertdiversion", Version.version());
            attribute = e.getAttribute("eradaptertdiversion");
            attribute.setOper('a');
            attribute.setValueOper(0, 1);
        }
    }

    private final void appendStatusTime(Entry e) {
        String timePattern = "yyyyMMddHHmmssz";

        SimpleDateFormat formatter = new SimpleDateFormat(
                timePattern);

        // format in UTC and replace the zone name with Z
        Calendar.getInstance();
        // The pattern's zone letter prints "UTC" once the formatter uses the UTC zone, and
        // `replaceAll` turns it into "Z", giving a 14-digit timestamp followed by "Z".
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        formatter.setTimeZone(timeZone);
        String f = formatter.format(new Date());
        f = f.replaceAll("UTC", "Z");
        e.setAttribute("eradapterlaststatustime", f);
        Attribute attribute = e.getAttribute("eradapterlaststatustime");
        attribute.setOper('a');
        attribute.setValueOper(0, 1);
    }

    private final void appendMemoryStatus(Entry e) {
        MemoryMXBean bean = ManagementFactory.getMemoryMXBean();

        if (bean != null) {
            // Records the `toString()` form of the JVM's current heap usage.
            e.setAttribute("eradaptermemory", bean.getHeapMemoryUsage().toString());
            Attribute attribute = e.getAttribute("eradaptermemory");
            attribute.setOper('a');
            attribute.setValueOper(0, 1);
        }
    }

    private final void appendPlatformStatus(Entry e) {
        OperatingSystemMXBean osBean = ManagementFactory
                .getOperatingSystemMXBean();
        RuntimeMXBean rtBean = ManagementFactory.getRuntimeMXBean();

        // Builds "name version arch" from the OS bean, then appends the java.fullversion system
        // property when the runtime reports one.
        if (osBean != null && rtBean != null) {
            StringBuffer val = new StringBuffer();
            val.append(osBean.getName());
            val.append(" ");
            val.append(osBean.getVersion());
            val.append(" ");
            val.append(osBean.getArch());

            if (rtBean.getSystemProperties().get("java.fullversion") != null) {
                val.append(" ");
                val.append(rtBean.getSystemProperties().get(
                        "java.fullversion"));
            }

            e.setAttribute("eradapterplatform", val.toString());
            Attribute attribute = e.getAttribute("eradapterplatform");
            attribute.setOper('a');
            attribute.setValueOper(0, 1);
        }

    }

    private final void appendUptimeStatus(Entry e) {
        RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();

        if (bean != null) {
            String timePattern = "yyyyMMddHHmmssz";

            SimpleDateFormat formatter = new SimpleDateFormat(
                    timePattern);

            // format in UTC and replace the zone name with Z
            Calendar c = Calendar.getInstance();
            // The attribute holds the time stored in `itdiRS.mmStarted`, read by `Date` as epoch
            // milliseconds, in the same Z format. It is therefore a start timestamp, not a
            // duration.
            c.setTime(new Date(itdiRS.mmStarted));
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(timeZone);

            String f = formatter.format(new Date(itdiRS.mmStarted));
            f = f.replaceAll("UTC", "Z");

            e.setAttribute("eradapteruptime", f);
            Attribute attribute = e.getAttribute("eradapteruptime");
            attribute.setOper('a');
            attribute.setValueOper(0, 1);
        }
    }

    private final void appendAdapterAccount(Entry e) {
        RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();

        if (bean != null) {
            // Records the JVM's user.name system property as the account the dispatcher runs
            // under.
            e.setAttribute("eradapteraccount", bean
                    .getSystemProperties().get("user.name").toString());
            Attribute attribute = e.getAttribute("eradapteraccount");
            attribute.setOper('a');
            attribute.setValueOper(0, 1);
        }
    }

    /**
     * Runs cycles until the requested number of entries have passed the filter. Entries the filter
     * rejects do not count, so one call may run many cycles. Example: a size of 3 and entries m,
     * x, m, m give 3 entries, one filtered out, after 4 cycles. The returned last entry is the
     * last nonempty output, filtered or not, and carries the status and finished flags.
     */
    private Entry execSearchAL(Vector<Entry> entryList, String alName, AssemblyLine assemblyLine,
    		                   int resultSetSize,Filter filter) throws AdaptersALExecuteException,
            Throwable {
    	Entry lastEntry = new Entry();
    	boolean errorDetected = false;
    	int i = 0; int filteredOut=0;
    	while (i < resultSetSize) {
            try {
                Entry entry = assemblyLine.executeCycle(null, false);
                if (entry != null && entry.size() != 0) {

                	lastEntry = entry;                	
                	
            		if (filter.matches(entry)) {
    					entryList.add(entry);   
    					i++;
    				}
            		else{
            			filteredOut++;
            		}
                	// `Boolean` of a null property is false, so an entry without SEARCH_FINISHED
                	// keeps the loop going.
                	Boolean searchFinished = new Boolean(((String)lastEntry.getProperty("SEARCH_FINISHED")));
                    
                    // Retrieve status code
                    Object statusCode = lastEntry.getProperty("STATUSCODE");
                    logMessage("DEBUG", "statusCode=" + statusCode + ", entry=" + entry);
  
                
                    // A missing status code counts as success; any value other than "1" stops the
                    // batch as an error. The entry that carried it is still kept in the list when
                    // the filter matched it.
                    if (statusCode != null
                            && !(statusCode.toString()
                                .equalsIgnoreCase((new Integer(1).toString())))) {
                        errorDetected = true;
                        break;
                    }
                    
                    if (searchFinished) {
                        break;
                    }

                } else { // entry null or empty
                    // A null entry is the normal end of the search and yields a synthetic last
                    // entry marked finished with status "1". An empty but non-null entry is
                    // treated as an invalid result and an error.
                    logMessage("DEBUG", "Search operation completed...last entry retrieved is :" + entry);
                	lastEntry = new Entry(); 
                	if(entry!=null){
                		lastEntry.setProperty("REASON_MESSAGE", "com.ibm.di.dispatcher.AL_INVALID_RESULT");
            		    errorDetected = true;	
                	}
                	else{
                		lastEntry.setProperty("SEARCH_FINISHED", "true");
                		lastEntry.setProperty("STATUSCODE", (new Integer(1).toString()));                		
                	}
                    break;
                }


            } catch (ITDIAgentException iae) {
                errorDetected = true;
                lastEntry = iae.getEntry();
                break;

            } catch (AdaptersException ae) {
                // `AdaptersException` propagates untouched; any other exception is logged and
                // wrapped as an execute failure.
                throw ae;

            } catch (Exception e) {
                errorDetected = true;
                recordErrorMessage(AL_EXECUTE_EXCEPTION, "execSearchAL()",
                        alName, e);
                throw new AdaptersALExecuteException(
                        assemblyLine.getName(), e);

            }
        }

        // The flag rides on the returned entry, because this method's only other output is the
        // list it fills.
        if (errorDetected) {
        	lastEntry.setProperty(ERROR_DETECTED, "true");
        }

    	logMessage("DEBUG","filteredOut="+filteredOut);
    	
        logMessage("DEBUG", "Completed Iteration by AL Name = " + alName
                + " with number of Entries Retrieved  = " + entryList.size());
        
        return lastEntry;

    }

    /**
     * This method executes the <CODE>AssemblyLine</CODE> until the desired
     * Result Set Size is returned or entries are returned.
     */
    public AdapterSearchStatus executeALSearchStart(String agentID,
            String assemblyLineName, TaskCallBlock tcb, Hashtable connectorList,
            int resultSetSize) throws RemoteException, ALNotFoundException,
            AdaptersException {
        // Runs the first batch of a search, then either parks the running line in the search pool
        // under a new handle or cleans it up at once. The slot acquired here stays held while the
        // search is parked and is released by `cleanupSearchAL` or by the error handlers.
        checkDispatcherShutdown();

        AdapterSearchStatus returnValue = new AdapterSearchStatus();
        Hashtable connInitDuringCall = new Hashtable();

        String strpath = tcb.getALSettings().getString(
                "ALFileSystemPath");
        
        if (strpath != null) {
            strpath = strpath.trim();
        }
        
        String strResourceName = null;      
        boolean bConnOccured = false;
        
        String connectionCntstr = tcb.getALSettings().getString("MaxConnectionCnt");
        logMessage("DEBUG","MaxConnectionCnt allowed for resource : "+connectionCntstr);
        
        int nMaxconnectionCnt = 0;
        if (connectionCntstr != null && connectionCntstr.trim().length() != 0) {
            try {
                connectionCntstr = connectionCntstr.trim();
                nMaxconnectionCnt = Integer.parseInt(connectionCntstr);

            } catch (NumberFormatException e) {
                logMessage("DEBUG", "Invalid Count given for MaxConnectionCnt");
            }
        }
        logMessage("DEBUG", "File System Path from which AL will be loaded : " + strpath);
        
        // Read flag (CaseInSensitiveFilter) to make filter case insensitive.
        String caseInSensitiveFilterStr = tcb.getALSettings().getString(CASE_INSENSITIVE_FILTER);
        logMessage("DEBUG", "Value of " + CASE_INSENSITIVE_FILTER + " : " + caseInSensitiveFilterStr);
        
        boolean bCaseInSensitiveFilter = false;
        
        bCaseInSensitiveFilter = new Boolean(caseInSensitiveFilterStr).booleanValue();
        logMessage("DEBUG",CASE_INSENSITIVE_FILTER + ": " + bCaseInSensitiveFilter);
        
        // the resource name is needed only if nMaxconnectionCnt > 0
        if(nMaxconnectionCnt > 0){
            strResourceName = tcb.getALSettings().getString("HostNameUrl");              
        }
               
        String requestID = (String) tcb.getProperty("requestID");

        AssemblyLineConfig alConfig = null;
        AssemblyLine assemblyLine = null;
        Name bindName = null;

        // A size of 0 means the configured default; the size chosen here is stored in the wrapper
        // and reused by each later next call.
        if (resultSetSize == 0) {
            resultSetSize = searchResultSetSize;
        }

        recordDebugMessage(EXECUTE_SEARCHSTART_BEGIN, "executeALSearchStart()",
                requestID, assemblyLineName);

        Filter filter = null;

        try {

            if (strpath != null && strpath.length() != 0) {
                alConfig = loadALFromFileSystem(
                        assemblyLineName, strpath);

                if (alConfig == null) {
                    // loading the AL from the file system failed
                    logMessage("DEBUG", "******** Error in loading AL from file system **********");
                    String strerrMsg = "Error ocurred while loading and parsing file from disk.";
                    String resonMsgstr = "FILE Loading Error";

                    this.setFailedValues(returnValue, strerrMsg, resonMsgstr);
                    
                    logMessage("INFO",
                            "Request ID: "
                                    + requestID
                                    + ", status="
                                    + returnValue.getStatusCode()
                                    + ", reason="
                                    + returnValue.getReasonCode()
                                    + ", reasonMessage="
                                    + returnValue.getReasonMessage() + "\n");

                    return returnValue;
                }
            } else {
                // get the assembly line config file
                alConfig = getALConfig(assemblyLineName);
            }

            AssemblyLineConfig cloneALConfig = null;

            // this function return a clone of the passed AL config
            cloneALConfig = getALConfigClone(alConfig, tcb, agentID, requestID);
            // As in the execute path, the slot is acquired after the clone is bound, so a refusal
            // unbinds the clone before returning.
            boolean brequestfailed = acquireAl(tcb, returnValue, strResourceName, requestID, nMaxconnectionCnt);

            if(brequestfailed){   
            	unbindNameFromMetamerge(cloneALConfig.getName(), assemblyLineName);
            	return returnValue;            
            }
            if (connectionCntMgr != null) {
            	bConnOccured = true;            
            }

            // get the dispatcher TCB and start an assembly line
            bindName = cloneALConfig.getName();
            tcb.setRunMode("manual");
            tcb.setAssemblyLineName(cloneALConfig.getShortName());      
            Vector<Entry> resultList = new Vector<Entry>();
            Entry lastResult = null;
            
            boolean didErrorOccur = false;
            try {
                
                // The filter is built from the task call block's searchFilter property. The start
                // counter is bumped before the line starts, so the counter pair logged by cleanup
                // shows searches that were never closed.
                filter = new Filter((String)tcb.getProperty("searchFilter"),bCaseInSensitiveFilter);

                SearchALWrapper.incrementSearchrequestcnt();

                assemblyLine = startAssemblyLine(cloneALConfig.getShortName(),
                        tcb);
                lastResult = execSearchAL(resultList,bindName.toString(),assemblyLine,resultSetSize, filter);
                // The error flag comes only from `execSearchAL`'s marker; a start failure is
                // handled below and sets the flag directly.
                didErrorOccur = new Boolean((String)lastResult.getProperty(ERROR_DETECTED));
                
            } catch (ITDIAgentException  iae){
                didErrorOccur = true;
                lastResult = iae.getEntry();                
            }
            
            lastResult = setDefaults(lastResult, assemblyLineName);
            Boolean searchFinished = new Boolean(((String) lastResult
                    .getProperty("SEARCH_FINISHED")));
            Boolean cacheConnectors = new Boolean(((String) lastResult
                    .getProperty("CACHE_CONNECTORS")));

            // Connectors are marked for termination only when the search finished and either
            // CACHE_CONNECTORS is false or an error occurred. With the default "true" and no
            // error, a finished search is still parked, so the client has to call close.
            boolean terminateConnectors = false;
            if(searchFinished){
               terminateConnectors = !cacheConnectors || didErrorOccur;                
            }
            
            // set the return value
            returnValue.setSearchFinished(searchFinished);
            returnValue.setErrorOccured(didErrorOccur);
            returnValue.setEntryList(resultList);

            String reasonStr = (String) lastResult.getProperty("REASONCODE");
            String statusStr = (String) lastResult.getProperty("STATUSCODE");
            String reasonMessage = (String) lastResult
                    .getProperty("REASON_MESSAGE");
            Vector<String> reasonMessageArgs = (Vector<String>) lastResult
                    .getProperty("REASON_MESSAGE_ARGS");
            
            returnValue.setReasonCode(reasonStr);
            returnValue.setStatusCode(statusStr);
            returnValue.setReasonMessage(reasonMessage);
            returnValue.setReasonMessageArgs(reasonMessageArgs);
            
            // build a unique handle for this search
            StringBuffer alHandle = new StringBuffer();

            // The handle is the clone's bound name plus a unique ID; later next and close calls
            // look the wrapper up by this exact string.
            alHandle.append(cloneALConfig.getName().toString()).append("_")
                    .append(Routines.getUniqueID());

            returnValue.setErrorOccured(didErrorOccur);
            returnValue.setEntryList(resultList);
            returnValue.setAssemblyLineHandle(alHandle.toString());
            returnValue.setReasonCode(reasonStr);
            returnValue.setStatusCode(statusStr);


            // The wrapper keeps everything the later calls need: the running line, the bound name
            // for unbinding, the resource name for releasing the slot, the size and the filter.
            SearchALWrapper alWrapper = new SearchALWrapper(alHandle
                    .toString(), assemblyLine, connInitDuringCall,
                    connectorList, bindName,strResourceName);

            alWrapper.setResultSetSize(resultSetSize);
            alWrapper.setAssemblyLineName(alConfig.getShortName());
            alWrapper.setRequestID(requestID);
            alWrapper.setAgentID(agentID);
            alWrapper.setFilter(filter);
            
            logMessage("INFO","RequestID:" + alWrapper.getRequestID()
                    + " ,status="+statusStr+", reason="+reasonStr+", TerminateConnectors="+terminateConnectors+", reasonMessage="
                    + reasonMessage + ",SEARCH_FINISHED="+searchFinished);
                        

            // An error or a finished search without connector caching is cleaned up at once.
            // Cleanup unbinds the name, terminates the line and releases the slot, so nothing is
            // parked in the pool.
            if (!didErrorOccur && !terminateConnectors) {
                // The client should call executeALSearchClose after the
                // operation is completed.
                searchALPoolMgr.insertALWrapper(alHandle.toString(), alWrapper);                
            } else { // An Exception Occured while iterating the search.
                alWrapper.setTerminateConnectors(true);
                cleanupSearchAL(alWrapper);
                logMessage("INFO","RequestID: " + alWrapper.getRequestID() + " TERMINATING SEARCH ON ERROR=" + didErrorOccur);
            }

        } catch (ALNotFoundException e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            recordErrorMessage(AL_NOT_FOUND, "executeALSearchStart()",
                    assemblyLineName, e);
            throw e;

        } catch (AdaptersALExecuteException e) {
            // Execute failures after the line started need both the unbind and a shutdown, which
            // releases the slot when `bConnOccured` is set.
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_EXECUTE_EXCEPTION, "executeALRequest()",
                    assemblyLineName, e);
            throw e;

        } catch (AdaptersConfigLoadException e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            recordErrorMessage(AL_NOTSUPPORTED_CONFIG, "executeALSearchStart()",
                    assemblyLineName, e);

            throw e;

        } catch (AdaptersConnectorSetException e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_SET_CONNECTOR_EXCEPTION,
                    "executeALSearchStart()", assemblyLineName, e);
            throw e;

        } catch (AdaptersALStartException e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_START_EXCEPTION, "executeALSearchStart()",
                    assemblyLineName, e);
            throw e;

        } catch (AdaptersException e) {
            // Any remaining adapter failure is cleaned up the same way and rethrown unchanged.
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(AL_EXECUTE_EXCEPTION, "executeALSearchStart()",
                    assemblyLineName, e);
            throw e;

        } catch (Throwable e) {
            unbindNameFromMetamerge(bindName, assemblyLineName);
            shutdownAssemblyLine(assemblyLine, strResourceName, bConnOccured, false);
            recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION,
                    "executeALSearchStart()", assemblyLineName, e);
            throw new UnknownAdaptersException(e);

        }
        recordDebugMessage(EXECUTE_SEARCHSTART_END, "executeALSearchStart()",
                requestID, assemblyLineName);
        return returnValue;

    }

    /**
     * Continues an open search. The wrapper is removed from the pool for the length of the call,
     * so a second call with the same handle finds nothing and gets `UnknownALHandleException`. A
     * clean, unfinished batch puts the wrapper back under the same handle.
     */
    public AdapterSearchStatus executeALSearchNext(String searchHandle)
            throws RemoteException, AdaptersException {

        AdapterSearchStatus returnValue = new AdapterSearchStatus();

        returnValue.setAssemblyLineHandle(searchHandle);

        SearchALWrapper alWrapper = searchALPoolMgr
                .removeALWrapper(searchHandle);

        if (alWrapper != null) {
            String reqID = alWrapper.getRequestID();
            Name bindName = alWrapper.getBindName();
            String assemblyLineName = alWrapper.getAssemblyLineName();
            AssemblyLine assemblyLine = alWrapper.getAssemblyLine();
            Hashtable connectorList = alWrapper.getConnectorList();
            Hashtable connInitDuringCall = alWrapper.getConnInitDuringCall();
            boolean terminateConnectors = alWrapper.shouldTerminateConnectors();
            String agentID = alWrapper.getAgentID();
            Filter filter = alWrapper.getFilter();
            int resultSetSize = alWrapper.getResultSetSize();           

            recordDebugMessage(EXECUTE_SEARCHNEXT_BEGIN, "executeALSearchNext()", reqID,
                    assemblyLineName);

            // A wrapper already marked for termination gets a failed status ("2", reason "100")
            // and an empty list. It is not put back into the pool and is not cleaned up here.
            if(terminateConnectors){
                returnValue.setErrorOccured(true);
                returnValue.setEntryList(new Vector<Entry>());
                returnValue.setReasonCode(new Integer(100).toString());
                returnValue.setStatusCode(new Integer(2).toString());            
            }else{
                try {
                    Vector<Entry> resultList = new Vector<Entry>();                    
                    // Runs the next batch with the size and filter stored at search start, so each
                    // page follows the same rules.
                    Entry lastResult = execSearchAL(resultList,bindName.toString(),assemblyLine,resultSetSize, filter);                    
                    boolean didErrorOccur = new Boolean((String)lastResult.getProperty(ERROR_DETECTED));
                    lastResult = setDefaults(lastResult, assemblyLineName);
                    Boolean searchFinished = new Boolean(((String) lastResult
                            .getProperty("SEARCH_FINISHED")));
                    returnValue.setSearchFinished(searchFinished);

                    Boolean cacheConnectors = new Boolean(((String) lastResult
                            .getProperty("CACHE_CONNECTORS")));
                    terminateConnectors = false;
                    if(searchFinished){
                        terminateConnectors = !cacheConnectors || didErrorOccur;                    
                    }

                    String reasonStr = (String) lastResult
                            .getProperty("REASONCODE");
                    String statusStr = (String) lastResult
                            .getProperty("STATUSCODE");
                    String reasonMessage = (String) lastResult
                            .getProperty("REASON_MESSAGE");
                    Vector<String> reasonMessageArgs = (Vector<String>) lastResult
                            .getProperty("REASON_MESSAGE_ARGS");

                    returnValue.setErrorOccured(didErrorOccur);
                    returnValue.setEntryList(resultList);

                    returnValue.setReasonCode(reasonStr);
                    returnValue.setStatusCode(statusStr);
                    returnValue.setReasonMessage(reasonMessage);
                    returnValue.setReasonMessageArgs(reasonMessageArgs);

                    // The wrapper returns to the pool with its lock flag cleared and termination
                    // unset; any other outcome ends the search through `cleanupSearchAL`.
                    if (!didErrorOccur && !terminateConnectors) {
                        alWrapper.setTerminateConnectors(false);                            
                        alWrapper.setLock(false);
                        searchALPoolMgr.insertALWrapper(searchHandle,alWrapper);
                    } else { 
                        alWrapper.setTerminateConnectors(true);
                        cleanupSearchAL(alWrapper);
                        logMessage(
                                "INFO", 
                                "RequestID: "
                                        + alWrapper.getRequestID()
                                        + " TERMINATING SEARCH ON ERROR="
                                        + didErrorOccur);
                    }
                    
                    logMessage("INFO",
                            "RequestID:" + alWrapper.getRequestID()
                                    + " ,status="+statusStr+", reason="+reasonStr+", TerminateConnectors="+terminateConnectors+", reasonMessage=" + reasonMessage 
                                    + ",SEARCH_FINISHED="+searchFinished);
                            
                } catch (AdaptersException e) {
                    unbindNameFromMetamerge(bindName, assemblyLineName);
                    // The slot is released here by passing `bConnOccured` true, since the wrapper
                    // may still hold one.
                    shutdownAssemblyLine(assemblyLine, alWrapper.getResourceName(), true, false);
                    recordErrorMessage(AL_START_EXCEPTION, "executeALSearchNext()",
                            assemblyLineName, e);
                    throw e;

                } catch (Throwable e) {
                    unbindNameFromMetamerge(bindName, assemblyLineName);
                    shutdownAssemblyLine(assemblyLine, alWrapper.getResourceName(), true, false);
                    recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION,
                            "executeALSearchNext()", assemblyLineName,
                            e);
                    throw new UnknownAdaptersException(
                            e);
                }
            }
            recordDebugMessage(EXECUTE_SEARCHNEXT_END, "executeALSearchNext()", alWrapper.getRequestID(),
                    alWrapper.getAssemblyLineName());
            return returnValue;

        }

        throw new UnknownALHandleException(
                searchHandle);
    }

    /**
     * A null handle is logged and ignored. A handle that is not in the pool is ignored silently,
     * so closing an already finished or already closed search is harmless. A handle that is found
     * goes through the full cleanup.
     */
    public void executeALSearchClose(String searchHandle)
            throws RemoteException, AdaptersException {

        if(searchHandle == null){
            logMessage("INFO","searchHandle="+searchHandle);
            return;
        }
        
        SearchALWrapper alWrapper = searchALPoolMgr
                .removeALWrapper(searchHandle);

        if (alWrapper != null) {

            recordDebugMessage(EXECUTE_SEARCHCLOSE_BEGIN,
                    "executeALSearchClose()", alWrapper.getRequestID(),
                    alWrapper.getAssemblyLineName());

            cleanupSearchAL(alWrapper);

            recordDebugMessage(EXECUTE_SEARCHCLOSE_END,
                    "executeALSearchClose()", alWrapper.getRequestID(),
                    alWrapper.getAssemblyLineName());

        }

        int noOfSearchOper = searchALPoolMgr.getNoofSearchOperationRunning();
        logMessage("DEBUG",
                " Number of Search Operations Pending in Pool Manager = " + noOfSearchOper);

    }


    /**
     * Only the dispatcher shutdown status sets the flag, waits `aLShutdownTimeout` seconds and
     * purges open searches; that wait gives requests already past `checkDispatcherShutdown` time
     * to finish. The finally block calls `RS.gRS.shutdownServer()` for every status value, even
     * after an error.
     */
    public void shutdownDispatcher(String shutdownStatus) throws RemoteException {

        try {
            recordDebugMessage(SHUTDOWN_DISPATCHER_BEGIN,
                    "shutdownDispatcher()", null, null);

            if(RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER.equals(shutdownStatus)){
	            this.dispatcherShutdown = true;
	            try {
	                Thread.sleep(this.aLShutdownTimeout * 1000);
	            } catch (InterruptedException consumed) {
	                // do nothing for the moment
	            }
	
	            searchALPoolMgr.purgeSearchAssemblyLines();
            }

        } catch (Throwable e) {
            recordErrorMessage(DISPATCHER_RUNTIME_EXCEPTION,
                    "shutdownDispatcher()", null, e);
        } finally {
           recordDebugMessage(SHUTDOWN_DISPATCHER_END, "shutdownDispatcher()",
                    null, null);
            RS.gRS.shutdownServer();
        }

    }

    /**
     * Fills any missing status field so callers can parse it without null checks, and turns
     * existing status and reason codes into strings. Example: an entry holding only STATUSCODE
     * Integer 1 ends with "1", SEARCH_FINISHED "false", CACHE_CONNECTORS "true", REASONCODE "100",
     * an empty reason message and arguments [name]. A null entry becomes a new one with status
     * "2".
     */
    public Entry setDefaults(Entry entry, String assemblyLineName) {

        logMessage("DEBUG", "In Set Defaults");
        boolean fillReasonMsg = true;

        if (entry == null) {
            entry = new Entry();
        }

        // Error if not provided
        Object STATUSCODE_DEFAULT = (new Integer(2).toString()); //failed
        Object STATUSCODE = (entry.getProperty("STATUSCODE"));
        if (STATUSCODE == null) {
            entry.setProperty("STATUSCODE", STATUSCODE_DEFAULT);
            logMessage("DEBUG", "default STATUSCODE=" + STATUSCODE_DEFAULT);
        } else {
            String entryStatusCodeStr = STATUSCODE.toString();
            String SuccessStatusCodeStr = (new Integer(1).toString()); //successful
            // Any status other than "1", including an absent one, makes the default reason message
            // the invalid-result key instead of an empty string.
            if ( SuccessStatusCodeStr.equals(entryStatusCodeStr) ){
                fillReasonMsg = false;
            }
            entry.setProperty("STATUSCODE", STATUSCODE.toString());
        }

        Object SEARCH_FINISHED_DEFAULT = (new Boolean(false).toString()); 
        Object SEARCH_FINISHED = (entry.getProperty("SEARCH_FINISHED"));
        if (SEARCH_FINISHED == null) {
            entry.setProperty("SEARCH_FINISHED", SEARCH_FINISHED_DEFAULT);
            logMessage("DEBUG", "default SEARCH_FINISHED="
                    + SEARCH_FINISHED_DEFAULT);
        }

        // When CACHE_CONNECTORS = false, the connectors are terminated once
        // the search is finished. Default it to true
        Object CACHE_CONNECTORS_DEFAULT = (new Boolean(true).toString());    
        Object CACHE_CONNECTORS = (entry.getProperty("CACHE_CONNECTORS"));
        if (CACHE_CONNECTORS == null) {
            entry.setProperty("CACHE_CONNECTORS", CACHE_CONNECTORS_DEFAULT);
            logMessage("DEBUG", "default CACHE_CONNECTORS=" + CACHE_CONNECTORS_DEFAULT);
        }

        Object REASONCODE_DEFAULT = (new Integer(100).toString());
        Object REASONCODE = (entry.getProperty("REASONCODE"));
        if (REASONCODE == null) {
            entry.setProperty("REASONCODE", REASONCODE_DEFAULT);
            logMessage("DEBUG", "default REASONCODE=" + REASONCODE_DEFAULT);
        } else {
            entry.setProperty("REASONCODE", REASONCODE.toString());
        }
        
        Object REASON_MESSAGE_DEFAULT;
        if ( fillReasonMsg )
            REASON_MESSAGE_DEFAULT = "com.ibm.di.dispatcher.AL_INVALID_RESULT";
        else
            REASON_MESSAGE_DEFAULT = "";
        Object REASON_MESSAGE = (entry.getProperty("REASON_MESSAGE"));
        if (REASON_MESSAGE == null) {
            entry.setProperty("REASON_MESSAGE", REASON_MESSAGE_DEFAULT);
            logMessage("DEBUG", "default REASON_MESSAGE="
                    + REASON_MESSAGE_DEFAULT);
        }

        Vector<String> REASON_MESSAGE_ARGS_DEFAULT = new Vector<String>();
        REASON_MESSAGE_ARGS_DEFAULT.add(assemblyLineName);
        Object REASON_MESSAGE_ARGS = (entry
                .getProperty("REASON_MESSAGE_ARGS"));
        if (REASON_MESSAGE_ARGS == null) {
            entry.setProperty("REASON_MESSAGE_ARGS",
                    REASON_MESSAGE_ARGS_DEFAULT);
            logMessage("DEBUG", "default REASON_MESSAGE_ARGS="
                    + REASON_MESSAGE_ARGS_DEFAULT);
        }

        return entry;
    }
    
    private static void updateProperties() throws FileNotFoundException,
            IOException {

        // The base directory is ITDI_HOME when it is set and non-empty, otherwise TDI_ROOT. If
        // neither is usable, nothing is read and a warning is logged.
        String itdiHome = System.getProperty("ITDI_HOME");
        String tdiRoot = System.getProperty("TDI_ROOT");
        String solDir = System.getProperty("user.dir");
	    boolean isITDIHomeSet = false;

		String finalITDIHOME = null;
            
		if(itdiHome != null && !itdiHome.equals("")){
			finalITDIHOME = itdiHome;
			
		}
		else if(tdiRoot != null && !tdiRoot.equals("")) {
			finalITDIHOME = tdiRoot;
			
		}
		
	    if (finalITDIHOME != null) {
		isITDIHomeSet = true;
	    
		StringBuffer propFilepath = new StringBuffer();
		propFilepath.append(finalITDIHOME);
		propFilepath.append(File.separator);
		propFilepath.append("itim_listener.properties");
	
		File propertiesFile = new File(propFilepath.toString());
	
		// When the file is not in the base directory, the JVM's working directory is tried
		// instead; no further location is checked.
		if (!propertiesFile.exists()) {
		    logMessage("INFO",
				     "itim_listener.properties is not found in "
					    + finalITDIHOME);
		    propFilepath.replace(0, propFilepath.length(), "");
		    propFilepath.append(solDir);
		    propFilepath.append(File.separator);
		    propFilepath.append("itim_listener.properties");
	
		    propertiesFile = new File(propFilepath.toString());
		}
		
		// A file that does not exist reports a modified time of 0, which is never newer than the
		// stored time, so the method returns before trying to read it.
		long lastModProFileTime = propertiesFile.lastModified();
		if (lastModifiedTimePropsFile < lastModProFileTime) {
		    lastModifiedTimePropsFile = lastModProFileTime;
		} else {
		    return;
		}
	
		if (propertiesFile.exists()) {
		    Properties p = new Properties();
		    try (FileInputStream in = new FileInputStream(propFilepath.toString())) {
		        p.load(in);
		    }
		    logMessage("INFO",
				     "Path of itim_listener.properties: "
					    + propFilepath.toString());
		    displayProperties(p);
		    String alShutdownTimeoutStr = p
			    .getProperty("ALShutdownTimeout");
	
		    String searchResultSetSizeStr = p
			    .getProperty("SearchResultSetSize");
	
		    String searchThreadTimeoutStr = p
			    .getProperty("SearchReaperThreadTimeOut");
		    String searchALUnusedTimeoutStr = p
			    .getProperty("SearchALUnusedTimeout");
	
		    String alCacheSizestr = p.getProperty("ALCacheSize");
		    String globalRunALCountStr = p.getProperty("GlobalRunALCount");
		    String alMaxwaitALSizestr = p.getProperty("MaxWaitingALcount");
	
		    // Each value falls back to its default when `Routines` cannot use the property. Cache
		    // size falls back to 100; the global run count and the waiting count fall back to 0,
		    // which leaves the connection manager off.
		    long alShutdownTimeout = Routines.getPropertyLongValue(
				alShutdownTimeoutStr, DEFAULT_AL_SHUTDOWN_TIMEOUT);
	
		    int searchRSSize = Routines.getPropertyIntValue(searchResultSetSizeStr,
				DEFAULT_SEARCH_RESULTSET_SIZE);

		    int nAlcachesize = Routines.getPropertyIntValue(alCacheSizestr,
	                100);
		    
		    int nGlobalRunALCount = Routines.getPropertyIntValue(globalRunALCountStr,
	                0);
		    int nMaxWaitALsize = Routines.getPropertyIntValue(alMaxwaitALSizestr,
	                0);
	
		    // These setters only update static fields. Caches, the manager and the pool created
		    // earlier by `initializeALDispatcher` keep the values they were given, except for
		    // anything read per request, such as the search batch size.
		    setALShutdownTimeout(alShutdownTimeout);
		    setSearchResultSetSize(searchRSSize);
		
		    setMaximumCacheAlSize(nAlcachesize);
		
		    setGlobalALruncnt(nGlobalRunALCount);
		
		    setMaxWaitALcnt(nMaxWaitALsize);
		
		    // set the assembly line cache timeout
		    setAssemblylineCacheTimeout(Routines.getPropertyLongValue(
	                        p.getProperty("AssemblylineCacheTimeout"), TdiDispatcher.DEFAULT_ALCACHE_TIMEOUT));
		
		    setAlConfigCacheTimeout(Routines.getPropertyLongValue(
	                p.getProperty("ConfigCacheTimeout"), TdiDispatcher.DEFAULT_ALCONFIGCACHE_TIMEOUT));
	
		    long searchThreadTimeout = Routines.getPropertyLongValue(
		    		searchThreadTimeoutStr, SearchALPoolManager.DEFAULT_SEARCH_THREAD_TIMEOUT);
	
		    long searchALUnusedTimeout = Routines.getPropertyLongValue(
		    		searchALUnusedTimeoutStr,
			    SearchALPoolManager.DEFAULT_SEARCH_AL_UNUSED_TIMEOUT);
	
		    // The search timeouts are pushed into `SearchALPoolManager`'s static settings and
		    // apply to all open searches.
		    SearchALPoolManager.setSearchThreadTimeout(searchThreadTimeout);
		    SearchALPoolManager.setSearchALUnusedTimeout(searchALUnusedTimeout);
		    
		}
    	}
	    else {
			if(!isITDIHomeSet){
				logMessage("WARN",
				"RMIDispatcherImpl: ITDI_HOME or TDI_ROOT is not set. Please set either of the two parameters and restart ITDI.");	
				isITDIHomeSet = true;
			}
		}	
    }

    /**
     * Logs every loaded property at INFO, in the `toString` form of `Properties`.
     */
    private static void displayProperties(Properties p) {

        logMessage("INFO", p.toString());

    }
}
