/*
 * Starts the example dispatcher from its own home folder, with the settings changed so that only
 * one assembly line runs at a time. The test checks that runs ending in an exception give their
 * admission slot back, and give it back only once.
 */
package examples.dispatcher;

import static examples.dispatcher.DispatcherFixture.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.rmi.AdaptersALExecuteException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The example's dispatcher with GlobalRunALCount=1: one run at a time, however runs end. */
public class DispatcherAdmissionTest {

	private static DispatcherInt dispatcher;

	@BeforeClass
	public static void start() throws Exception {
		File home = new File("target/admission");
		home.mkdirs();
		String settings = new String(Files.readAllBytes(Paths.get("dispatcher/itim_listener.properties")), StandardCharsets.UTF_8);
		// The replacement needs the exact text GlobalRunALCount=4; if the settings file says
		// anything else, it is copied unchanged.
		Files.write(new File(home, "itim_listener.properties").toPath(),
				settings.replace("GlobalRunALCount=4", "GlobalRunALCount=1").getBytes(StandardCharsets.UTF_8));
		dispatcher = DispatcherFixture.start(home.getPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		DispatcherFixture.stop();
	}

	@Test
	public void aRunWithoutResultFreesItsSlotOnce() throws Exception {
		// failAccount ends every run by throwing. holdAccount blocks in DispatcherFixture.hold
		// before it returns an entry with STATUSCODE 1.
		DispatcherFixture.load(dispatcher, "failAccount", "throw new Packages.com.ibm.di.exception.ITDIAgentException('no entry');");
		DispatcherFixture.load(dispatcher, "holdAccount", "Packages.examples.dispatcher.DispatcherFixture.hold();"
				+ "var r = new Packages.com.ibm.di.entry.Entry(); r.setProperty('STATUSCODE', '1'); r;");
		// Two failing runs, each of which must reach the client as AdaptersALExecuteException.
		for (int i = 0; i < 2; i++) {
			try {
				exec(dispatcher, "failAccount", "add");
				fail();
			} catch (AdaptersALExecuteException expected) {
			}
		}
		Callable<AdapterExecStatus> call = () -> exec(dispatcher, "holdAccount", "add");
		// after the two failed runs, the one slot is still all there is
		assertEquals("1", DispatcherFixture.runThreeWhileOneIsHeld(call, null).getStatusCode());
	}
}
