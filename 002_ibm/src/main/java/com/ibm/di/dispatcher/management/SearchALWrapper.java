package com.ibm.di.dispatcher.management;

import com.ibm.di.dispatcher.rmi.Filter;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.server.AssemblyLine;

import java.util.Hashtable;

import javax.naming.Name;

/**
 * Holds one search AssemblyLine with its connector tables, bind name and handle.
 * SearchALPoolManager reads the locked flag and timestamp to decide when to clean it up.
 */
public class SearchALWrapper {

	private String assemblyLineName;
	private boolean terminateConnectors;
	private AssemblyLine assemblyLine;
	private int resultSetSize;
	private Hashtable connInitDuringCall;
	private Hashtable connectorList;
	private Name bindName;
	private boolean locked;
	private long lastUsedTimestamp;
	private String assemblyLineHandle;
    private String requestID;
    private String agentID = "";
    private Filter filter;
    /**
     * Shared by all wrappers and guarded by the class lock through the static synchronized
     * methods. They only ever increase; an int turns negative after Integer.MAX_VALUE increments.
     */
    private static int nCntSearchStartOperation, nCntSearchCloseRequest;
    private String strResourceName;
    

    /**
     * Method to get number of Invoke search vent on the serer RT 
     */
    public static synchronized int getCntStartSearchRequest()
    {
        return nCntSearchStartOperation;
    }
    
    /**
     * Method to get number of Close search vent on the serer RT 
     */
    public static synchronized int getCntcloseSearchRequest()
    {
        return nCntSearchCloseRequest;
    }
    
    /**
     * Method to increaent count for close search vent
     */
    public static synchronized void incrementCloserequestcnt()
    {
        nCntSearchCloseRequest ++;
    }
    
    /**
     * Method to increaent count for invoke search vent
     */
    public static synchronized void incrementSearchrequestcnt()
    {
        nCntSearchStartOperation ++;
    }
    
	public String getAgentID() {
		return agentID;
	}
	public void setAgentID(String agentID) {
		this.agentID = agentID;
	}
	public Filter getFilter() {
		return filter;
	}
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	/**
	 * The new wrapper starts unlocked, with a timestamp of now, a result set size of 100, and an
	 * empty name and request ID. agentID starts empty and filter starts null.
	 */
	public SearchALWrapper(
			String alHandle,
			AssemblyLine al,
			Hashtable connInitDuringCall,
			Hashtable connList,
			Name bindName,
			String strResourceName) {
		assemblyLine = al;
		this.connInitDuringCall = connInitDuringCall;
		connectorList = connList;
		this.bindName = bindName;
		resultSetSize = TdiDispatcher.DEFAULT_SEARCH_RESULTSET_SIZE;
		assemblyLineHandle = alHandle;
		lastUsedTimestamp = System.currentTimeMillis();
		terminateConnectors = false;
		assemblyLineName = "";
		requestID = "";
		locked = false;
    	this.strResourceName = strResourceName;
		
	}

    public String getResourceName() {
		return strResourceName;
	}
	/**
	 * Gets the assemblyLine
	 * @return Returns a AssemblyLine
	 */
	public AssemblyLine getAssemblyLine() {
		return assemblyLine;
	}

	/**
	 * Gets the assemblyLineHandle
	 * @return Returns a String
	 */
	public String getAssemblyLineHandle() {
		return assemblyLineHandle;
	}

	/**
	 * Gets the bindName
	 * @return Returns a Name
	 */
	public Name getBindName() {
		return bindName;
	}

	/**
	 * Gets the connectorList
	 * @return Returns a Hashtable
	 */
	public Hashtable getConnectorList() {
		return connectorList;
	}

	/**
	 * Gets the connInitDuringCall
	 * @return Returns a Hashtable
	 */
	public Hashtable getConnInitDuringCall() {
		return connInitDuringCall;
	}

	/**
	 * Gets the lastUsedTimestamp
	 * @return Returns a long
	 */
	public long getLastUsedTimestamp() {
		return lastUsedTimestamp;
	}

	/**
	 * Gets the resultSetSize
	 * @return Returns a int
	 */
	public int getResultSetSize() {
		return resultSetSize;
	}

	/**
	 * Sets the assemblyLine
	 * @param line The assemblyLine to set
	 */
	public void setAssemblyLine(AssemblyLine line) {
		assemblyLine = line;
	}

	/**
	 * Sets the assemblyLine Handle
	 * @param alHandle The assemblyLine handle to set
	 */
	public void setAssemblyLineHandle(String alHandle) {
		assemblyLineHandle = alHandle;
	}

	/**
	 * Sets the bindName
	 * @param bindName The bindName to set
	 */
	public void setBindName(Name bindName) {
		this.bindName = bindName;
	}

	/**
	 * Sets the connectorList
	 * @param connectorList The connectorList to set
	 */
	public void setConnectorList(Hashtable connectorList) {
		this.connectorList = connectorList;
	}

	/**
	 * Sets the connInitDuringCall
	 * @param connInitDuringCall The connInitDuringCall to set
	 */
	public void setConnInitDuringCall(Hashtable connInitDuringCall) {
		this.connInitDuringCall = connInitDuringCall;
	}

	/**
	 * Sets the lastUsedTimestamp to the current time
	 */

	public void resetLastUsedTimestamp() {
		// SearchALPoolManager compares this value against its unused timeout to decide when to
		// clean up.
		lastUsedTimestamp = System.currentTimeMillis();
	}

	/**
	 * Sets the resultSetSize
	 * @param resultSetSize The resultSetSize to set
	 */
	public void setResultSetSize(int resultSetSize) {
		this.resultSetSize = resultSetSize;
	}

	/**
     * Sets the flag which tells whether the connectors should be cleaned up.
     * @param terminateConnectors
     */
    public void setTerminateConnectors(boolean terminateConnectors) {
        this.terminateConnectors = terminateConnectors;
    }
    
    /**
     * Returns if the connectors should be cleaned up.
     * @return true if the connectors should be terminated
     */
    public boolean shouldTerminateConnectors() {
        return terminateConnectors;
    }

    public void setAssemblyLineName( String alName){
        this.assemblyLineName = alName;
    }
    
    public String getAssemblyLineName(){
        return assemblyLineName;
    }
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Every lock change refreshes the timestamp. An unlocked wrapper therefore gets a full unused
	 * timeout before a sweep can remove it.
	 */
	public void setLock(boolean shouldLock) {
		locked = shouldLock;
		this.resetLastUsedTimestamp();
	}

	/**
	 * @param requestID The requestID to set.
	 */
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * @return String Returns the requestID.
	 */
	public String getRequestID() {
		return requestID;
	}
}
