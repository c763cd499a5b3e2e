/*
 * Runs the dispatcher in a child JVM because shutdownDispatcher ends the process that serves it.
 * startHost waits for the child's RMI registry, then opens a search and leaves it unfinished, so
 * each shutdown has an open search it may or may not purge. The child's standard output and error
 * go to a per-port log file, which ended() reads once the child has exited with code 0. stopHost
 * kills the child forcibly after each test, whether or not the test already saw it end.
 */
package examples.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.RMIShutdownRequest;
import com.ibm.di.dispatcher.rmi.DispatcherShutdownException;
import com.ibm.di.dispatcher.rmi.IDIProps;
import com.ibm.di.server.TaskCallBlock;

import java.io.File;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * shutdownDispatcher ends the server process, so the dispatcher runs here in a child JVM started
 * as the README starts DispatcherHost (ALShutdownTimeout=2 in the example's itim_listener.properties).
 */
public class DispatcherShutdownTest {

	/**
	 * The child JVM that runs DispatcherHost; stopHost kills it after every test.
	 */
	private Process host;

	private File log;

	private DispatcherInt dispatcher;

	@Before
	public void startHost() throws Exception {
		int port = DispatcherFixture.freePort();
		// The port in the file name keeps the logs of separate runs apart.
		log = new File("target/dispatcher-host-" + port + ".log");
		// Uses the test JVM's own java and class path so the child can load DispatcherHost and the
		// stubs; merging stderr into the log lets ended() search all of the child's output.
		host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dstubs.debug=true", "-DITDI_HOME=dispatcher", "-D" + IDIProps.REGISTRY_PORT + "=" + port,
				DispatcherHost.class.getName(), "dispatcher/dispatcher-config.xml")
				.redirectErrorStream(true).redirectOutput(log).start();
		// The child needs time to start and bind its registry, so lookups are retried every 200
		// ms; once 30 s have passed, the last lookup failure is thrown.
		long deadline = System.currentTimeMillis() + 30000;
		while (dispatcher == null) {
			try {
				dispatcher = DispatcherCaller.lookup("127.0.0.1", port);
			} catch (RemoteException | NotBoundException notYet) {
				if (System.currentTimeMillis() > deadline) {
					throw notYet;
				}
				Thread.sleep(200);
			}
		}
		// With a result set size of 1, the search must report that it is not finished, which
		// leaves a search open on the server for the shutdown to deal with.
		TaskCallBlock tcb = DispatcherCaller.taskCallBlock("search", Collections.<String>emptyList());
		tcb.setProperty("searchFilter", "(objectclass=*)");
		RMISearchRequest search = new RMISearchRequest(tcb, "searchAccounts");
		search.setResultSetSize(1);
		assertFalse(dispatcher.executeALSearchStart(search).isSearchFinished());
	}

	@After
	public void stopHost() {
		host.destroyForcibly();
	}

	/**
	 * Waits up to 20 s for the child to exit, requires exit code 0, and returns the whole log
	 * decoded with the platform charset.
	 */
	private String ended() throws Exception {
		assertTrue(host.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, host.exitValue());
		return new String(Files.readAllBytes(log.toPath()));
	}

	@Test
	public void dispatchersOwnStatusRefusesWorkThenPurgesSearchesAndEnds() throws Exception {
		// The shutdown call runs on its own thread so that this thread can keep sending work while
		// the shutdown is still in progress.
		ExecutorService thread = Executors.newSingleThreadExecutor();
		Future<?> shutdown = thread.submit(() -> {
			dispatcher.shutdownDispatcher(new RMIShutdownRequest(RMIShutdownRequest.RMI_SHUTDOWN_REQUEST_DISPATCHER));
			return null;
		});
		boolean refused = false;
		long deadline = System.currentTimeMillis() + 20000;
		// A DispatcherShutdownException counts as a refusal only while the shutdown call has not
		// yet returned; a refusal after it returns leaves refused false.
		while (!refused && System.currentTimeMillis() < deadline) {
			try {
				DispatcherFixture.exec(dispatcher, "addAccount", "add", "eruid=late");
				Thread.sleep(50);
			} catch (DispatcherShutdownException expected) {
				refused = !shutdown.isDone();
			}
		}
		assertTrue(refused);
		shutdown.get(20, TimeUnit.SECONDS);
		thread.shutdown();
		// The log must show that the search left open by startHost was purged.
		assertTrue(ended().contains("Search Operation Terminated"));
	}

	@Test
	public void otherStatusEndsAtOnce() throws Exception {
		// Any status other than RMI_SHUTDOWN_REQUEST_DISPATCHER should end the child without
		// purging the open search, so its log must not mention the search's termination.
		dispatcher.shutdownDispatcher(new RMIShutdownRequest("now"));
		assertFalse(ended().contains("Search Operation Terminated"));
	}
}
