package com.ibm.di.dispatcher.socketFactory;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import javax.net.ssl.SSLSocketFactory;

/**
 * The client half of SecureRMIServerFactory. RMI ships it to the clients, so the JVM's default SSL
 * socket factory is looked up where each socket is made rather than kept in a field.
 */
public class SecureRMIClientFactory implements RMIClientSocketFactory, Serializable {

    private static final long serialVersionUID = -6296394811440893562L;

    public Socket createSocket(String host, int port) throws IOException {
        return SSLSocketFactory.getDefault().createSocket(host, port);
    }
}
