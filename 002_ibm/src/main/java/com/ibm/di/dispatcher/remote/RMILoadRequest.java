/*
 * Carries what a remote agent needs to load an assembly line: its configuration name, the
 * configuration as raw bytes, and the short names of the connectors to load.
 */
package com.ibm.di.dispatcher.remote;

import java.util.Vector;

//Encapsulates a Request to Load an Assemblyline and a set of Connectors
public class RMILoadRequest implements DispatcherRequestInt {
  private static final long serialVersionUID = 6074184446404380508L;
  public static final String RMI_LOAD_REQUEST = "com.ibm.di.dispatcher.RMILoadRequest";
  private String assemblyLineConfigName;
  private byte [] assemblyLineConfigImplXML;
  private Vector<String> connectorsToLoad;

  public RMILoadRequest(String alConfigName, byte [] alConfigImpl) {
	assemblyLineConfigName = alConfigName;
	assemblyLineConfigImplXML = alConfigImpl;
	connectorsToLoad = new Vector<String>();
  }
  /**
   * Appends to the list, so repeated calls queue several connectors and duplicates are kept.
   */
  public void setConnectorToLoad(String connShortName) {
	connectorsToLoad.add(connShortName);
  }
  public Vector<String> getConnectorsToLoad() {
	return connectorsToLoad;
  }  
  public String getAssemblyLineConfigName() { return assemblyLineConfigName; }
  /**
   * Returns the same byte array that was passed to the constructor.
   */
  public byte [] getAssemblyLineConfigImplObject() {  return assemblyLineConfigImplXML; }
  public String getRequestType() {
	return RMI_LOAD_REQUEST;
  }

}
