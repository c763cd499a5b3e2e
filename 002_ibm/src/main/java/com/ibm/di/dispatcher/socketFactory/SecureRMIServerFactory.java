/*
 * Creates SSL server sockets for RMI from the JVM's default SSLServerSocketFactory and tells each
 * one whether to demand a client certificate. The flag is set in the constructor and can be
 * changed later. createServerSocket reads it through the synchronized isClientAuth, so a change
 * affects only sockets created afterwards.
 */
package com.ibm.di.dispatcher.socketFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class SecureRMIServerFactory implements RMIServerSocketFactory {

    protected boolean needClientAuth;
    protected SSLServerSocketFactory factory;
    public static final String version = "SecureRMIServerFactory.java,v 1.1 2010/03/07 22:46:32 devuser Exp";

    
    public SecureRMIServerFactory( boolean needClientAuth ) {
        // getDefault draws keys and trust from the JVM's default SSL context, so certificates come
        // from system configuration rather than from this class.
        factory = (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
        this.needClientAuth = needClientAuth;
    }
    
/* (non-Javadoc)
 * @see java.rmi.server.RMIServerSocketFactory#createServerSocket(int)
 */

    public synchronized ServerSocket createServerSocket(int port) throws IOException {
        SSLServerSocket server = (SSLServerSocket)factory.createServerSocket(port);
        server.setNeedClientAuth( isClientAuth() );
        return server;
    }
    
    public synchronized boolean isClientAuth() {
        return needClientAuth;
    }

    public synchronized void setNeedClientAuth(boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

}
