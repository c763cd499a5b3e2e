package com.ibm.di.dispatcher.remote;

import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.exception.AdaptersException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of the dispatcher. RMIDispatcherImpl_Stub carries the RMI method hash of each
 * of these signatures, so a name, parameter or return type must not change.
 */
public interface DispatcherInt extends Remote {

	public AdapterExecStatus executeALRequest(RMIExecRequest request)
			throws RemoteException, ALNotFoundException, AdaptersException;

	public AdapterSearchStatus executeALSearchStart(RMISearchRequest request)
			throws RemoteException, ALNotFoundException, AdaptersException;

	public AdapterSearchStatus executeALSearchNext(String searchHandle)
			throws RemoteException, AdaptersException;

	public void executeALSearchClose(String searchHandle)
			throws RemoteException, AdaptersException;

	public boolean initializeALDispatcher() throws RemoteException;

	public boolean loadAL(RMILoadRequest request) throws RemoteException,
			ALLoadException, AdaptersException;

	public void shutdownDispatcher(RMIShutdownRequest request)
			throws RemoteException;
}
