/*
 * Carries the outcome of an adapter execution as serializable string status and reason fields plus
 * a vector of result entries. The constructor creates an empty entry vector. setEntry appends to
 * it and getEntry reads its first element. toString prints the reason details only for statuses
 * other than "1".
 */
package com.ibm.di.dispatcher.remote;

import com.ibm.di.entry.Entry;

import java.io.Serializable;
import java.util.Vector;

public class AdapterExecStatus implements Serializable {
	private static final long serialVersionUID = 4963292530379117857L;
	private String reasonCode, statusCode, reasonMessage;
	private Vector reasonMessageArgs;
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append("<" + this.getClass().getName() + ">");		
		sb.append("<statusCode=" + statusCode + ">");		
		// A null status, or any status other than "1" ignoring case, adds the reason fields;
		// status "1" prints just the class name and "<statusCode=1>" inside the outer brackets.
		if((statusCode == null) || (statusCode.equalsIgnoreCase((new Integer(1).toString())) == false)) {
			sb.append("<reasonCode=" + reasonCode + ">");			
			sb.append(" <" + reasonMessage + ">");			
			sb.append(" <" + reasonMessageArgs + ">");			
		}		
		sb.append(">");
		return(sb.toString());
	}
	protected Vector entryList; 
	public AdapterExecStatus() {
		super();
		entryList = new Vector();
	}
	

	public Entry getEntry() {
		Entry entry = null;
		if (entryList.size()> 0){
			entry =(Entry) entryList.get(0);
		}
		
		return entry;
	}

	/**
	 * Appends instead of replacing, so getEntry keeps returning the first entry ever added.
	 */
	public void setEntry(Entry entry) {
		entryList.add(entry);
	}


	public Vector getEntryList() {
		return entryList;
	}

	public void setEntryList(Vector entryList) {
		this.entryList = entryList;
	}


	public String getReasonMessage() {
		return reasonMessage;
	}
	public void setReasonMessage(String reasonMessage) {
		this.reasonMessage = reasonMessage;
	}
	public Vector getReasonMessageArgs() {
		return reasonMessageArgs;
	}
	public void setReasonMessageArgs(Vector reasonMessageArgs) {
		this.reasonMessageArgs = reasonMessageArgs;
	}
	public String getReasonCode() {
		return reasonCode;
	}
	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

    // helper function for debugging
    public static StackTraceElement calledFrom() {
        Exception e = new Exception();
        StackTraceElement[] ste = e.getStackTrace();
        // Index 0 is this method and index 1 its caller, so index 2 is the method that called the
        // caller.
        StackTraceElement caller = ste[2];
        return(caller);
    }
}
