/*
 * Client-side Java RMI proxy for DispatcherInt. Each interface method packs its arguments into an
 * Object array and hands them to the RemoteRef given to the constructor, together with a reflected
 * Method and a fixed long value, then casts the reply to the declared return type. The static
 * initializer resolves the seven Method objects once, so every call reuses them. RuntimeException,
 * RemoteException and the exceptions each method declares are rethrown unchanged. Any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.exception.AdaptersException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RMIDispatcherImpl_Stub extends RemoteStub implements DispatcherInt, Remote {
    /**
     * Cached Class objects used only by the static initializer. Each one is tested for null and,
     * if empty, filled through class$, so each class is loaded by name at most once.
     */
    static Class class$com$ibm$di$dispatcher$remote$DispatcherInt;
    static Class class$com$ibm$di$dispatcher$remote$RMIExecRequest;
    static Class class$java$lang$String;
    static Class class$com$ibm$di$dispatcher$remote$RMISearchRequest;
    static Class class$com$ibm$di$dispatcher$remote$RMILoadRequest;
    static Class class$com$ibm$di$dispatcher$remote$RMIShutdownRequest;
    /**
     * RemoteStub is Serializable, so this fixes the stream version that both ends must share when
     * the stub is passed around in serialized form.
     */
    private static final long serialVersionUID = 2;
    /**
     * Method handles set once in the static initializer and passed to ref.invoke on every call.
     * The numeric suffix follows the order in which the initializer looks them up.
     */
    private static Method $method_executeALRequest_0;
    private static Method $method_executeALSearchClose_1;
    private static Method $method_executeALSearchNext_2;
    private static Method $method_executeALSearchStart_3;
    private static Method $method_initializeALDispatcher_4;
    private static Method $method_loadAL_5;
    private static Method $method_shutdownDispatcher_6;

    static {
        // Every lookup goes through DispatcherInt rather than this class, so the handles describe
        // the remote interface. The parameter types must match the interface signatures exactly,
        // or getMethod throws.
        try {
            RMIDispatcherImpl_Stub.$method_executeALRequest_0 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("executeALRequest", (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMIExecRequest != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMIExecRequest : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMIExecRequest = class$("com.ibm.di.dispatcher.remote.RMIExecRequest")));
            RMIDispatcherImpl_Stub.$method_executeALSearchClose_1 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("executeALSearchClose", (RMIDispatcherImpl_Stub.class$java$lang$String != null) ? RMIDispatcherImpl_Stub.class$java$lang$String : (RMIDispatcherImpl_Stub.class$java$lang$String = class$("java.lang.String")));
            RMIDispatcherImpl_Stub.$method_executeALSearchNext_2 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("executeALSearchNext", (RMIDispatcherImpl_Stub.class$java$lang$String != null) ? RMIDispatcherImpl_Stub.class$java$lang$String : (RMIDispatcherImpl_Stub.class$java$lang$String = class$("java.lang.String")));
            RMIDispatcherImpl_Stub.$method_executeALSearchStart_3 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("executeALSearchStart", (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMISearchRequest != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMISearchRequest : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMISearchRequest = class$("com.ibm.di.dispatcher.remote.RMISearchRequest")));
            // initializeALDispatcher has no parameters, so it is looked up with an empty Class
            // array.
            RMIDispatcherImpl_Stub.$method_initializeALDispatcher_4 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("initializeALDispatcher", new Class[0]);
            RMIDispatcherImpl_Stub.$method_loadAL_5 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("loadAL", (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMILoadRequest != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMILoadRequest : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMILoadRequest = class$("com.ibm.di.dispatcher.remote.RMILoadRequest")));
            RMIDispatcherImpl_Stub.$method_shutdownDispatcher_6 = ((RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$DispatcherInt = class$("com.ibm.di.dispatcher.remote.DispatcherInt"))).getMethod("shutdownDispatcher", (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMIShutdownRequest != null) ? RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMIShutdownRequest : (RMIDispatcherImpl_Stub.class$com$ibm$di$dispatcher$remote$RMIShutdownRequest = class$("com.ibm.di.dispatcher.remote.RMIShutdownRequest")));
        } catch (NoSuchMethodException e) {
            // A missing method means the stub and the interface disagree. Turning it into
            // NoSuchMethodError makes class initialization fail, so the stub cannot be used at all
            // instead of failing on individual calls.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * The RemoteRef carries the link to the server object. Every method below calls through
     * super.ref, which is this reference.
     */
    public RMIDispatcherImpl_Stub(final RemoteRef ref) {
        super(ref);
    }

    /**
     * Loads a class by name to fill the Class cache. ClassNotFoundException becomes
     * NoClassDefFoundError, an Error that the initializer's NoSuchMethodException catch does not
     * intercept, so class initialization aborts.
     */
    static Class class$(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends the exec request and casts the reply to AdapterExecStatus. A reply of another type
     * raises ClassCastException inside the try, and the RuntimeException catch passes it straight
     * through.
     */
    public AdapterExecStatus executeALRequest(final RMIExecRequest request) throws ALNotFoundException, AdaptersException, RemoteException {
        try {
            // The long literal is the operation value RemoteRef.invoke takes alongside the Method.
            // It must match what the server expects for this same method, so it changes only if
            // the signature changes.
            return (AdapterExecStatus) super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_executeALRequest_0, new Object[]{request}, -3188546859390019042L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (ALNotFoundException aLNotFoundException) {
            throw aLNotFoundException;
        } catch (AdaptersException adaptersException) {
            throw adaptersException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Closes the search named by the handle string. The method is void, so whatever invoke returns
     * is discarded.
     */
    public void executeALSearchClose(final String searchHandle) throws AdaptersException, RemoteException {
        try {
            super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_executeALSearchClose_1, new Object[]{searchHandle}, -5417386390392095340L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (AdaptersException adaptersException) {
            throw adaptersException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the same handle string used by executeALSearchClose and casts the reply to
     * AdapterSearchStatus. Only AdaptersException is declared here, so an ALNotFoundException from
     * the server would arrive wrapped.
     */
    public AdapterSearchStatus executeALSearchNext(final String searchHandle) throws AdaptersException, RemoteException {
        try {
            return (AdapterSearchStatus) super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_executeALSearchNext_2, new Object[]{searchHandle}, -2147750994635767853L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (AdaptersException adaptersException) {
            throw adaptersException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Starts a search from the request object and returns AdapterSearchStatus. Unlike the next and
     * close calls, it also lets ALNotFoundException through unchanged.
     */
    public AdapterSearchStatus executeALSearchStart(final RMISearchRequest request) throws ALNotFoundException, AdaptersException, RemoteException {
        try {
            return (AdapterSearchStatus) super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_executeALSearchStart_3, new Object[]{request}, -8324965251780494005L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (ALNotFoundException aLNotFoundException) {
            throw aLNotFoundException;
        } catch (AdaptersException adaptersException) {
            throw adaptersException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public boolean initializeALDispatcher() throws RemoteException {
        try {
            // The method takes no parameters, so the argument array is null.
            // The result comes back as a Boolean object; a null result would throw
            // NullPointerException when unboxed.
            return (boolean) super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_initializeALDispatcher_4, null, -7356141844848404946L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (Exception exception) {
            // Only RemoteException is declared, so any checked exception from the server,
            // AdaptersException included, reaches the caller as an UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public boolean loadAL(final RMILoadRequest request) throws ALLoadException, AdaptersException, RemoteException {
        try {
            // The reply is unboxed to boolean as in initializeALDispatcher. ALLoadException and
            // AdaptersException are both declared and pass through unwrapped.
            return (boolean) super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_loadAL_5, new Object[]{request}, 5279563434896956601L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (ALLoadException aLLoadException) {
            throw aLLoadException;
        } catch (AdaptersException adaptersException) {
            throw adaptersException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Sends the shutdown request and ignores any reply. With only RemoteException declared, every
     * other checked exception comes back wrapped.
     */
    public void shutdownDispatcher(final RMIShutdownRequest request) throws RemoteException {
        try {
            super.ref.invoke(this, RMIDispatcherImpl_Stub.$method_shutdownDispatcher_6, new Object[]{request}, 8604217337888005267L);
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
}
