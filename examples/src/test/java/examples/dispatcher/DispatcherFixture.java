package examples.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMIExecRequest;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.rmi.IDIProps;
import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Starts the example dispatcher in the test's JVM, as DispatcherHost starts it, on a free loopback port; makes calls. */
public class DispatcherFixture {

	private static RMIDispatcherImpl impl;

	private static volatile CountDownLatch entered, release;

	/** Called by a holding assembly line: keeps its run going until runThreeWhileOneIsHeld releases it. */
	public static void hold() throws InterruptedException {
		entered.countDown();
		release.await(30, TimeUnit.SECONDS);
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/** Starts it (with the example's configuration and itim_listener.properties) and looks it up. */
	static DispatcherInt start() throws Exception {
		return start("dispatcher");
	}

	/** The same with the itim_listener.properties of another folder. */
	static DispatcherInt start(String itdiHome) throws Exception {
		int port = freePort();
		System.setProperty("stubs.config", "dispatcher/dispatcher-config.xml");
		System.setProperty("ITDI_HOME", itdiHome);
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

	/** Loads an assembly line of one script under name. */
	static void load(DispatcherInt dispatcher, String name, String script) throws Exception {
		String xml = "<config><assemblyline name='" + name + "'><script>" + script + "</script></assemblyline></config>";
		assertTrue(dispatcher.loadAL(new RMILoadRequest(name, xml.getBytes(StandardCharsets.UTF_8))));
	}

	/**
	 * Makes three calls while the first one's run is held (in hold): of the other two, one
	 * waits and one finds the waiting queue (MaxWaitingALcount=1) full, as does whileFull (if given),
	 * made then. Gives the waiter's status.
	 */
	static AdapterExecStatus runThreeWhileOneIsHeld(Callable<AdapterExecStatus> call, Callable<AdapterExecStatus> whileFull)
			throws Exception {
		entered = new CountDownLatch(1);
		release = new CountDownLatch(1);
		ExecutorService threads = Executors.newFixedThreadPool(3);
		try {
			Future<AdapterExecStatus> running = threads.submit(call);
			assertTrue(entered.await(20, TimeUnit.SECONDS));
			ExecutorCompletionService<AdapterExecStatus> others = new ExecutorCompletionService<AdapterExecStatus>(threads);
			others.submit(call);
			others.submit(call);
			Future<AdapterExecStatus> refused = others.poll(10, TimeUnit.SECONDS);
			assertNotNull("both ran beside the held run", refused);
			assertEquals("2", refused.get().getStatusCode());
			assertEquals("Waiting Queue Size Full Error", refused.get().getReasonMessage());
			if (whileFull != null) {
				assertEquals("Waiting Queue Size Full Error", whileFull.call().getReasonMessage());
			}
			release.countDown();
			assertEquals("1", running.get(20, TimeUnit.SECONDS).getStatusCode());
			return others.poll(20, TimeUnit.SECONDS).get();
		} finally {
			release.countDown();
			threads.shutdownNow();
		}
	}
}
