/*
 * Extends the execution request with a result set size, zero unless set, and reports its own
 * request type string instead of the parent class name.
 */
package com.ibm.di.dispatcher.remote;

import com.ibm.di.server.TaskCallBlock;

public class RMISearchRequest extends RMIExecRequest {
	private static final long serialVersionUID = -5838024411965746282L;
	private static final String RMI_SEARCH_REQUEST = "com.ibm.di.dispatcher.RMISearchRequest";
	private int resultSetSize = 0;
	public RMISearchRequest(TaskCallBlock tcb, String al) {
		super( tcb, al );
	}
	  public String getRequestType() {
		    return(RMI_SEARCH_REQUEST);
		  }
	  public int getResultSetSize() {
		  return(resultSetSize);
	  }
	  public void setResultSetSize(int resultSetSize) {
		  this.resultSetSize=resultSetSize;
	  }
	  

}
