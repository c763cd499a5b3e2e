/*
 * Makes a fresh self-signed RSA key pair with keytool and uses that PKCS12 store as both the key
 * store and the trust store, so the dispatcher and its client trust each other. It then turns on
 * SSL with client authentication and starts the dispatcher in this JVM through DispatcherFixture.
 * The test checks that the looked-up stub uses the secure client factory and that an operation
 * succeeds with no reason message.
 */
package examples.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.DispatcherInt;
import com.ibm.di.dispatcher.rmi.IDIProps;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The dispatcher exported over SSL with client authentication, on a key pair made here. */
public class DispatcherSslTest {

	private static DispatcherInt dispatcher;

	@BeforeClass
	public static void start() throws Exception {
		File store = new File("target/ssl/dispatcher.p12");
		// The old store is deleted first because keytool -genkeypair fails when the alias already
		// exists in the store.
		store.delete();
		store.getParentFile().mkdirs();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "dispatcher", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// One file serves both roles, so each side's certificate is also in the other side's trust
		// store, which client authentication requires.
		for (String property : new String[] { "javax.net.ssl.keyStore", "javax.net.ssl.trustStore" }) {
			System.setProperty(property, store.getPath());
			System.setProperty(property + "Password", "changeit");
		}
		System.setProperty(IDIProps.SSL_ON, "true");
		System.setProperty(IDIProps.SSL_CLIENTAUTH, "true");
		dispatcher = DispatcherFixture.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		DispatcherFixture.stop();
	}

	@Test
	public void testOperationOverSslHasNoWarning() throws Exception {
		// The stub's string form names its client socket factory, which shows that the lookup
		// returned an SSL stub.
		assertTrue(dispatcher.toString().contains("SecureRMIClientFactory"));
		AdapterExecStatus status = DispatcherFixture.exec(dispatcher, "addAccount", "test");
		assertEquals("1", status.getStatusCode());
		// An empty reason message means the operation returned no warning.
		assertEquals("", status.getReasonMessage());
		assertEquals("60.1008", status.getEntry().getString("eradapterdispatcherversion"));
	}
}
