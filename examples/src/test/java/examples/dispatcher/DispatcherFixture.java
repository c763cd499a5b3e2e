package examples.dispatcher;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.rmi.IDIProps;
import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** Starts the example dispatcher in the test's JVM, as DispatcherHost starts it, on a free loopback port; makes calls. */
class DispatcherFixture {

	private static RMIDispatcherImpl impl;

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Starts it (with the example's configuration and itim_listener.properties) and looks it up. */
	static DispatcherInt start() throws Exception {
		int port = freePort();
		System.setProperty("stubs.config", "dispatcher/dispatcher-config.xml");
		System.setProperty("ITDI_HOME", "dispatcher");
		System.setProperty(IDIProps.REGISTRY_PORT, String.valueOf(port));
		impl = DispatcherHost.start();
		return DispatcherCaller.lookup("127.0.0.1", port);
	}

	static void stop() throws IOException {
		DispatcherHost.stop(impl);
	}

	static AdapterExecStatus exec(DispatcherInt dispatcher, String al, String operation, String... args) throws Exception {
		return dispatcher.executeALRequest(new RMIExecRequest(DispatcherCaller.taskCallBlock(operation, Arrays.asList(args)), al));
	}
}
