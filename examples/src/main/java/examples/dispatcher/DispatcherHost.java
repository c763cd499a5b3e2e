// Does the assembly-line server's part in starting the RMI dispatcher, and no more: it opens the
// server's local session on the configuration file named by the system property stubs.config (or
// by its first argument), calls RMIDispatcherImpl.startInstance() and keeps the process alive. The
// registry and the exported dispatcher listen on the loopback address only.
package examples.dispatcher;

import com.ibm.di.api.APIEngine;
import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

public class DispatcherHost {

	/** The server sockets the loopback factories made; stop closes them. */
	private static final List<ServerSocket> serverSockets = new ArrayList<ServerSocket>();

	private static ServerSocket kept(ServerSocket s) {
		synchronized (serverSockets) {
			serverSockets.add(s);
		}
		return s;
	}

	/** RMI's sockets when no factory is given (the registry, the unsecured dispatcher). */
	static class LoopbackSocketFactory extends RMISocketFactory {
		public Socket createSocket(String host, int port) throws IOException {
			return new Socket(host, port);
		}

		public ServerSocket createServerSocket(int port) throws IOException {
			return kept(new ServerSocket(port, 0, InetAddress.getLoopbackAddress()));
		}
	}

	/**
	 * The JVM's default SSL server sockets, bound to loopback. SSLServerSocketFactory.getDefault(),
	 * which SecureRMIServerFactory uses, gives this factory once the security property
	 * ssl.ServerSocketFactory.provider names it.
	 */
	public static class LoopbackSSLServerSocketFactory extends SSLServerSocketFactory {
		private static SSLServerSocketFactory jvmDefault() {
			try {
				return SSLContext.getDefault().getServerSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		public String[] getDefaultCipherSuites() {
			return jvmDefault().getDefaultCipherSuites();
		}

		public String[] getSupportedCipherSuites() {
			return jvmDefault().getSupportedCipherSuites();
		}

		public ServerSocket createServerSocket(int port) throws IOException {
			return createServerSocket(port, 0, null);
		}

		public ServerSocket createServerSocket(int port, int backlog) throws IOException {
			return createServerSocket(port, backlog, null);
		}

		public ServerSocket createServerSocket(int port, int backlog, InetAddress ignored) throws IOException {
			return kept(jvmDefault().createServerSocket(port, backlog, InetAddress.getLoopbackAddress()));
		}
	}

	/** Starts the dispatcher as the server does, on loopback. */
	public static RMIDispatcherImpl start() throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
		}
		RMISocketFactory.setSocketFactory(new LoopbackSocketFactory());
		Security.setProperty("ssl.ServerSocketFactory.provider", LoopbackSSLServerSocketFactory.class.getName());
		APIEngine.getLocalSession();
		return RMIDispatcherImpl.startInstance();
	}

	/** Unexports the dispatcher and closes the registry's and the dispatcher's server sockets. */
	public static void stop(RMIDispatcherImpl dispatcher) throws IOException {
		UnicastRemoteObject.unexportObject(dispatcher, true);
		synchronized (serverSockets) {
			for (ServerSocket s : serverSockets) {
				s.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty(APIEngine.CONFIG_PROPERTY, args[0]);
		}
		start();
		Thread.currentThread().join();
	}
}
