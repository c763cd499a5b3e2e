/*
 * Starts the example dispatcher once, and each test calls the stub it returns over loopback RMI.
 * The tests cover running cached, loaded and file-system assembly lines, the test operation, paged
 * searches, handle reaping and admission. All tests share the same dispatcher, so a line cached or
 * loaded by one test is still there for the others.
 */
package examples.dispatcher;

import static examples.dispatcher.DispatcherFixture.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.dispatcher.management.SearchALPoolManager;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.remote.RMILoadRequest;
import com.ibm.di.dispatcher.remote.RMISearchRequest;
import com.ibm.di.dispatcher.remote.exception.ALLoadException;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl_Stub;
import com.ibm.di.dispatcher.rmi.UnknownALHandleException;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each call of the dispatcher through RMI on loopback, against the example's assembly lines. */
public class DispatcherCallsTest {

	/**
	 * Shared by every test and set once in start.
	 */
	private static DispatcherInt dispatcher;

	@BeforeClass
	public static void start() throws Exception {
		dispatcher = DispatcherFixture.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		DispatcherFixture.stop();
	}

	private static AdapterSearchStatus search(String filter, int size, String... args) throws Exception {
		// The search's task call block is built like any other call. The filter is added as the
		// searchFilter property, and the page size is set on the request for the searchAccounts
		// line.
		TaskCallBlock tcb = DispatcherCaller.taskCallBlock("search", Arrays.asList(args));
		tcb.setProperty("searchFilter", filter);
		RMISearchRequest request = new RMISearchRequest(tcb, "searchAccounts");
		request.setResultSetSize(size);
		return dispatcher.executeALSearchStart(request);
	}

	private static List<String> uids(AdapterExecStatus status) {
		List<String> uids = new ArrayList<String>();
		for (Object entry : status.getEntryList()) {
			// Each entry on the page is read as a dispatcher Entry, and its eruid is collected.
			uids.add(((Entry) entry).getString("eruid"));
		}
		return uids;
	}

	@Test
	public void executeRunsTheLineAndReusesItFromTheCache() throws Exception {
		// The client is the generated RMI stub, so each call below goes through RMI.
		assertTrue(dispatcher instanceof RMIDispatcherImpl_Stub);
		AdapterExecStatus first = exec(dispatcher, "addAccount", "add", "cn=John Doe", "erpassword=secret");
		assertEquals("1", first.getStatusCode());
		assertEquals("100", first.getReasonCode());
		assertEquals(Arrays.asList("addAccount"), first.getReasonMessageArgs());
		// The DN is built from cn, so "John Doe" gives uid=johndoe.
		assertEquals("uid=johndoe,ou=people,o=example", first.getEntry().getString("$dn"));
		int runs = Integer.parseInt(first.getEntry().getString("runs"));

		AdapterExecStatus second = exec(dispatcher, "addAccount", "add", "eruid=a,b");
		assertEquals("uid=a\\,b,ou=people,o=example", second.getEntry().getString("$dn"));
		// The run counter goes up by one on the second call, which shows the same cached line
		// answered it. The comma in eruid is escaped in the DN.
		assertEquals(String.valueOf(runs + 1), second.getEntry().getString("runs"));
	}

	@Test
	public void testOperationAddsTheStatusAndWarnsWithoutSsl() throws Exception {
		// The "-p" argument passes a connector parameter. erservicename in the answer echoes it,
		// o=tested.
		AdapterExecStatus status = exec(dispatcher, "addAccount", "test", "-p", "store.baseDN=o=tested");
		assertEquals("3", status.getStatusCode());
		assertEquals("com.ibm.itim.itdiProvider.FAIL_CONNECT_SSL_ITDI", status.getReasonMessage());
		assertEquals("o=tested", status.getEntry().getString("erservicename"));
		assertEquals("60.1008", status.getEntry().getString("eradapterdispatcherversion"));
	}

	@Test(expected = ALNotFoundException.class)
	public void aLineNeitherLoadedNorConfiguredIsNotFound() throws Exception {
		exec(dispatcher, "renameAccount", "modify");
	}

	@Test
	public void loadedLineRunsByName() throws Exception {
		assertTrue(dispatcher.initializeALDispatcher());
		RMILoadRequest load = new RMILoadRequest("suspendAccount", Files.readAllBytes(Paths.get("dispatcher/als/suspendAccount.xml")));
		load.setConnectorToLoad("store");
		assertTrue(dispatcher.loadAL(load));
		// The loaded line takes eruid from the first RDN value of $dn, so uid=jdoe,o=x gives jdoe.
		assertEquals("jdoe", exec(dispatcher, "suspendAccount", "suspend", "$dn=uid=jdoe,o=x").getEntry().getString("eruid"));
		try {
			// Malformed configuration fails the load with ALLoadException.
			dispatcher.loadAL(new RMILoadRequest("suspendAccount", "<config>".getBytes(StandardCharsets.UTF_8)));
			fail();
		} catch (ALLoadException expected) {
		}
	}

	@Test
	public void fileSystemPathLoadsTheLineFromItsFolder() throws Exception {
		AdapterExecStatus status = exec(dispatcher, "suspendAccount", "restore", "$dn=cn=Smith\\, Bob,o=x", "-s", "ALFileSystemPath=dispatcher/als");
		// The escaped comma stays in eruid as written in the DN.
		assertEquals("Smith\\, Bob", status.getEntry().getString("eruid"));
		AdapterExecStatus missing = exec(dispatcher, "deleteAccount", "delete", "-s", "ALFileSystemPath=dispatcher/als");
		// A line the folder does not hold comes back as status 2 with a loading error; no
		// exception is thrown.
		assertEquals("2", missing.getStatusCode());
		assertEquals("FILE Loading Error", missing.getReasonMessage());
	}

	@Test
	public void searchPagesTheMatchingEntriesUntilClosed() throws Exception {
		// With CaseInSensitiveFilter=true, J* matches jdoe and jroe, and a page size of 1 returns
		// them one per page.
		AdapterSearchStatus page = search("(eruid=J*)", 1, "-s", "CaseInSensitiveFilter=true");
		String handle = page.getAssemblyLineHandle();
		assertEquals(Arrays.asList("jdoe"), uids(page));
		assertFalse(page.isSearchFinished());
		page = dispatcher.executeALSearchNext(handle);
		assertEquals(Arrays.asList("jroe"), uids(page));
		page = dispatcher.executeALSearchNext(handle);
		// The third page is empty and is the first one to report that the search is finished.
		assertEquals(Arrays.asList(), uids(page));
		assertTrue(page.isSearchFinished());
		dispatcher.executeALSearchClose(handle);
		try {
			dispatcher.executeALSearchNext(handle);
			fail();
		} catch (UnknownALHandleException expected) {
		}
	}

	@Test
	public void invalidFilterGivesTheFiltersStatus() throws Exception {
		AdapterSearchStatus status = search("(eruid=", 1);
		// A malformed filter gives an error status with reason 108; no exception is thrown.
		assertTrue(status.didErrorOccur());
		assertEquals("2", status.getStatusCode());
		assertEquals("108", status.getReasonCode());
		assertEquals("com.ibm.di.adapter.SRCH_FAILED_INVALID_FILTER", status.getReasonMessage());
	}

	@Test
	public void reaperFreesAHandleLeftUnused() throws Exception {
		AdapterSearchStatus page = search("(objectclass=erAccount)", 1);
		dispatcher.executeALSearchNext(page.getAssemblyLineHandle());
		// This polls for up to 20 seconds until no search is running. If the deadline passes, the
		// check below decides the test.
		long deadline = System.currentTimeMillis() + 20000;
		while (SearchALPoolManager.getInstance().getNoofSearchOperationRunning() > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		try {
			dispatcher.executeALSearchNext(page.getAssemblyLineHandle());
			fail();
		} catch (UnknownALHandleException expected) {
		}
	}

	@Test
	public void admissionRefusesWhenTheWaitingQueueIsFull() throws Exception {
		DispatcherFixture.load(dispatcher, "holdAccount", "Packages.examples.dispatcher.DispatcherFixture.hold();"
				+ "var r = new Packages.com.ibm.di.entry.Entry(); r.setAttribute('held', 'yes'); r.setProperty('STATUSCODE', '1'); r;");
		// the resource allows one run at a time (GlobalRunALCount=4, MaxWaitingALcount=1)
		Callable<AdapterExecStatus> call = () -> exec(dispatcher, "holdAccount", "add", "-s", "MaxConnectionCnt=1",
				"-s", "HostNameUrl=ldap://127.0.0.1:1389");
		// a cached line refused meanwhile stays in the cache
		Callable<AdapterExecStatus> cached = () -> exec(dispatcher, "addAccount", "add", "eruid=cached");
		// The run count before the held runs start.
		int runs = Integer.parseInt(cached.call().getEntry().getString("runs"));
		assertEquals("yes", DispatcherFixture.runThreeWhileOneIsHeld(call, cached).getEntry().getString("held"));
		// Exactly one more than before, so the same cached instance answered this call, and none
		// of the calls in between ran it.
		assertEquals(String.valueOf(runs + 1), cached.call().getEntry().getString("runs"));
	}
}
