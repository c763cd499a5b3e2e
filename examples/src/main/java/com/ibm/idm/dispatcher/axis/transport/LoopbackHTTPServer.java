package com.ibm.idm.dispatcher.axis.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.TransportInDescription;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.apache.axis2.transport.http.server.AxisHttpConnectionImpl;
import org.apache.axis2.transport.http.server.DefaultConnectionListener;
import org.apache.axis2.transport.http.server.DefaultConnectionListenerFailureHandler;
import org.apache.axis2.transport.http.server.HttpConnectionManager;
import org.apache.axis2.transport.http.server.HttpFactory;
import org.apache.axis2.transport.http.server.IOProcessor;
import org.apache.http.params.HttpParams;

/**
 * Axis2's SimpleHTTPServer transport, listening on the loopback interface only. Axis2's listener
 * opens new ServerSocket(port), on every interface, and has no setting for the address; this one
 * binds the port to the loopback address and hands each connection to Axis2's connection manager.
 * Named as the http transportReceiver class in axis2.xml.
 */
public class LoopbackHTTPServer extends SimpleHTTPServer {

	@Override
	public void init(ConfigurationContext ctx, TransportInDescription in) throws AxisFault {
		super.init(ctx, in);
		httpFactory = new HttpFactory(ctx, httpFactory.getPort()) {
			@Override
			public IOProcessor newRequestConnectionListener(int port, HttpConnectionManager manager, HttpParams params) throws IOException {
				return new LoopbackListener(port, manager, params);
			}
		};
	}

	/**
	 * Axis2's server starts its listener as a DefaultConnectionListener, so this one is one, with
	 * its own socket, bound when it is made.
	 */
	private static final class LoopbackListener extends DefaultConnectionListener {
		private final ServerSocket socket;
		private final HttpConnectionManager manager;
		private final HttpParams params;

		LoopbackListener(int port, HttpConnectionManager manager, HttpParams params) throws IOException {
			super(port, manager, new DefaultConnectionListenerFailureHandler(), params);
			this.socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
			this.manager = manager;
			this.params = params;
		}

		@Override
		public void run() {
			try {
				while (!socket.isClosed()) {
					manager.process(new AxisHttpConnectionImpl(socket.accept(), params));
				}
			} catch (IOException x) {
				// the socket was closed: the server stops
			} finally {
				destroy();
			}
		}

		@Override
		public void awaitSocketOpen() {
		}

		@Override
		public int getPort() {
			return socket.getLocalPort();
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}

		@Override
		public void destroy() {
			try {
				socket.close();
			} catch (IOException x) {
				// already closed
			}
		}

		@Override
		public boolean isDestroyed() {
			return socket.isClosed();
		}
	}
}
