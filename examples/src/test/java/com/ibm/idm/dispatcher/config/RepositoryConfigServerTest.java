/*
 * Runs the RepositoryConfig service over real HTTP and SOAP and checks each operation's answer. A
 * class-level setup creates the service tables in an in-memory Derby database, links the service
 * and the authn module into a temporary repository, and starts SimpleAxis2Server once on a free
 * loopback port. Each test builds an operation body, posts it through call with the admin's Basic
 * credentials, and reads values out of the reply text with a regular expression. All tests share
 * the server and the database, so each test uses its own service names and types.
 */
package com.ibm.idm.dispatcher.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.idm.dispatcher.axis.module.authn.IncomingAuthnHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localhost.ibm.tivoli.services.repositoryconfig.RepositoryConfigSoapImpl;

import org.apache.axis2.kernel.SimpleAxis2Server;
import org.apache.derby.tools.ij;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The RepositoryConfig service in SimpleAxis2Server, configured as the README starts it
 * (axis2/axis2.xml, axis2/login.config, the example solution), on a free loopback port, with its
 * database in memory; called with SOAP 1.1 envelopes as curl sends them.
 */
public class RepositoryConfigServerTest {

	/**
	 * create=true lets the first connection make the in-memory database; the same URL goes to the
	 * service through a system property, so setup and service see the same tables.
	 */
	private static final String DB = "jdbc:derby:memory:repositoryConfig;create=true";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once in startServer. url is the service endpoint on the chosen port, and basic is the
	 * admin's Authorization header value.
	 */
	private static SimpleAxis2Server server;
	private static String url;
	private static String basic;

	/** Links the jar a class comes from (before packaging, its classes folder) into the repository. */
	private static void place(Class<?> c, File dir, String name, String extension) throws Exception {
		// The code source is the class's jar when packaged, or its classes directory when run from
		// the build tree.
		Path from = Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI());
		dir.mkdirs();
		// A directory is linked under the bare name, so for RepositoryConfigSoapImpl the result is
		// services/RepositoryConfig; a jar gets services/RepositoryConfig.aar.
		Files.createSymbolicLink(new File(dir, Files.isDirectory(from) ? name : name + extension).toPath(), from);
	}

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("derby.stream.error.file", "target/derby.log");
		// The DDL is read as a classpath resource next to the service class and runs on the same
		// in-memory URL the service will use.
		try (Connection conn = DriverManager.getConnection(DB); InputStream ddl = RepositoryConfigSoapImpl.class.getResourceAsStream("/svccfg.sql")) {
			// ij.runScript returns the number of statements that failed, so 0 means the whole
			// script ran. Its output is collected and not shown.
			assertEquals(0, ij.runScript(conn, ddl, "UTF-8", new ByteArrayOutputStream(), "UTF-8"));
		}
		// These properties are set before the server is created.
		System.setProperty("java.security.auth.login.config", "axis2/login.config");
		System.setProperty("com.ibm.idm.dispatcher.config.dao.DerbyDBServiceCfgFactory.jdbcConnectionUrl", DB);
		System.setProperty("com.ibm.idm.dispatcher.config.dao.DefaultDAOFactory.serviceTypeRootPath", "solution");
		Properties users = new Properties();
		try (Reader r = new FileReader("axis2/users.properties")) {
			users.load(r);
		}
		// The admin's password is read from the same users file the login configuration refers to,
		// so the header matches whatever that file holds.
		basic = basic("admin:" + users.getProperty("admin"));

		File repo = tmp.getRoot();
		place(RepositoryConfigSoapImpl.class, new File(repo, "services"), "RepositoryConfig", ".aar");
		place(IncomingAuthnHandler.class, new File(repo, "modules"), "authn", ".mar");
		final int port;
		// Binding port 0 on loopback asks the OS for a free port. The socket is closed at once,
		// and only its number is kept for the server.
		try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		url = "http://localhost:" + port + "/axis2/services/RepositoryConfig";
		// The instance initializer runs after SimpleAxis2Server's constructor has built the
		// configuration context. That lets it overwrite the http transport's port parameter before
		// start() opens the listener.
		server = new SimpleAxis2Server(repo.getPath(), "axis2/axis2.xml") {
			{
				getConfigurationContext().getAxisConfiguration().getTransportIn("http").getParameter("port").setValue(String.valueOf(port));
				start();
			}
		};
	}

	private static String basic(String credentials) {
		// For example, "admin:x" becomes "Basic YWRtaW46eA==". The prefix is six characters long,
		// which the Bearer case in the credentials test relies on when it strips it.
		return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(UTF_8));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** @return the HTTP status, a space and the body of the answer */
	private static String call(String op, String body, String authorization) throws Exception {
		// A SOAP 1.1 request: text/xml content and a quoted SOAPAction of "urn:" plus the
		// operation. The body is wrapped in an rc:<op> element whose namespaces are declared on
		// the envelope.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "text/xml; charset=UTF-8")
				.header("SOAPAction", "\"urn:" + op + "\"")
				.POST(HttpRequest.BodyPublishers.ofString("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'"
						+ " xmlns:rc='http://localhost/ibm/tivoli/services/RepositoryConfig' xmlns:s='http://www.ibm.com/itim/schema'>"
						+ "<soapenv:Body><rc:" + op + ">" + body + "</rc:" + op + "></soapenv:Body></soapenv:Envelope>"));
		// A null authorization sends no Authorization header at all; the credentials test uses
		// this.
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		// Java's HttpClient prefers HTTP/2 by default, so the version is pinned to HTTP/1.1. A new
		// client is built for every call.
		HttpResponse<String> response = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build()
				.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// An answer with no body becomes just the status and a space, for example "202 ".
		return response.statusCode() + " " + response.body();
	}

	private static String call(String op, String body) throws Exception {
		return call(op, body, basic);
	}

	/**
	 * attrs are read in name/value pairs. For example, "a","1","b","2" gives two s:atts elements,
	 * and an odd count fails at attrs[i + 1].
	 */
	private static String service(String in, String name, String type, String... attrs) {
		StringBuilder b = new StringBuilder("<rc:" + in + "><s:serviceName>" + name + "</s:serviceName><s:serviceType>" + type + "</s:serviceType>");
		for (int i = 0; i < attrs.length; i += 2) {
			b.append("<s:atts><s:name>" + attrs[i] + "</s:name><s:value>" + attrs[i + 1] + "</s:value></s:atts>");
		}
		return b.append("</rc:" + in + ">").toString();
	}

	private static String add(String name, String type, String... attrs) throws Exception {
		return call("addService", service("addServiceIn", name, type, attrs));
	}

	private static String getService(String name) throws Exception {
		return call("getService", "<rc:getServiceIn><s:serviceName>" + name + "</s:serviceName></rc:getServiceIn>");
	}

	private static String getServices(String type) throws Exception {
		return call("getServices", "<rc:getServicesIn><s:serviceType>" + type + "</s:serviceType></rc:getServicesIn>");
	}

	/** The result code of a 200 answer. */
	private static String result(String reply) {
		// A non-200 reply fails here, with the whole reply as the message.
		assertTrue(reply, reply.startsWith("200 "));
		return field(reply, "result");
	}

	private static String field(String reply, String name) {
		// This matches the first element whose prefixed name ends in ":" plus name, with any
		// attributes, and captures its text up to the next '<'. For example,
		// "<ns:result>0</ns:result>" gives "0". Unprefixed elements are not matched.
		Matcher m = Pattern.compile(":" + name + "[^>]*>([^<]*)<").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	private static void assertFailure(String reply, String error) {
		// A failed operation is a 200 answer with result code 1 and an error text that begins with
		// the expected exception.
		assertEquals("1", result(reply));
		assertTrue(reply, field(reply, "error").startsWith(error));
	}

	@Test
	public void getServiceTypesListsTheSolutionsProfiles() throws Exception {
		String reply = call("getServiceTypes", "<rc:getServiceTypesIn/>");
		assertEquals("0", result(reply));
		// The profile is listed lower-cased, and field returns only the first serviceTypes
		// element.
		assertEquals("flatfileprofile", field(reply, "serviceTypes"));
	}

	@Test
	public void getServiceTypeSchemaReadsTheProfilesSchema() throws Exception {
		String reply = call("getServiceTypeSchema", "<rc:getServiceTypeSchemaIn><s:serviceType>FlatFileProfile</s:serviceType></rc:getServiceTypeSchemaIn>");
		assertEquals("0", result(reply));
		// The schema travels as escaped text inside the element, so its markup shows up as &lt;.
		assertTrue(reply, field(reply, "xmlSchema").contains("&lt;dsml>"));
		// An unknown type and an empty type fail with different exceptions: a missing schema for
		// the first, an illegal parameter for the second.
		assertFailure(call("getServiceTypeSchema", "<rc:getServiceTypeSchemaIn><s:serviceType>nosuch</s:serviceType></rc:getServiceTypeSchemaIn>"),
				"com.ibm.idm.dispatcher.config.dao.MissingSchemaException");
		assertFailure(call("getServiceTypeSchema", "<rc:getServiceTypeSchemaIn><s:serviceType></s:serviceType></rc:getServiceTypeSchemaIn>"),
				IllegalServiceParameterException.class.getName());
	}

	@Test
	public void addServiceStoresANewNamedAndTypedService() throws Exception {
		assertEquals("0", result(add("add1", "FlatFileProfile", "erFFDirectory", "accounts")));
		String reply = getService("add1");
		assertEquals("0", result(reply));
		assertTrue(reply, reply.contains("<serviceName>add1</serviceName><serviceType>FlatFileProfile</serviceType>"
				+ "<atts><name>erFFDirectory</name><value>accounts</value></atts></service>"));

		// Adding a name that already exists fails with the duplicate wrapped in a DAOException,
		// and the existing entry is left as it was.
		assertFailure(add("add1", "FlatFileProfile"), "com.ibm.idm.dispatcher.config.dao.DAOException: com.ibm.idm.dispatcher.config.DuplicateServiceException: add1");
		assertFailure(add("add2", ""), new IllegalServiceParameterException("ServiceType").toString());
	}

	@Test
	public void modifyServiceReplacesTypeAndAttributes() throws Exception {
		add("mod1", "FlatFileProfile", "a", "1", "b", "2");
		// Attribute b is not sent in the modify. The check below finds only a=3 after the type, so
		// the whole attribute set is replaced.
		assertEquals("0", result(call("modifyService", service("modifyServiceIn", "mod1", "Other", "a", "3"))));
		assertTrue(getService("mod1").contains("<serviceType>Other</serviceType><atts><name>a</name><value>3</value></atts></service>"));

		assertFailure(call("modifyService", service("modifyServiceIn", "mod2", "Other")),
				"com.ibm.idm.dispatcher.config.dao.DAOException: com.ibm.idm.dispatcher.config.NoSuchServiceException: mod2");
	}

	@Test
	public void deleteServiceRemovesTheServiceAndItsAttributes() throws Exception {
		add("del1", "Deleted", "a", "1");
		// The delete body also carries a type, because it reuses the service builder.
		assertEquals("0", result(call("deleteService", service("deleteServiceIn", "del1", "Deleted"))));
		assertFalse(getServices("Deleted").contains("del1"));
		assertFailure(call("deleteService", service("deleteServiceIn", "del1", "Deleted")),
				"com.ibm.idm.dispatcher.config.dao.DAOException: com.ibm.idm.dispatcher.config.NoSuchServiceException: del1");
		// The name can be added again once it has been deleted.
		assertEquals("0", result(add("del1", "Deleted", "a", "2")));
	}

	@Test
	public void getServicesFiltersTheTypeWithWildcards() throws Exception {
		add("ldap1", "Ldap");
		add("ldap2", "LdapV3");
		add("flat1", "FlatFile");
		// The trailing * matches Ldap and LdapV3 but not FlatFile.
		String reply = getServices("Ldap*");
		assertEquals("0", result(reply));
		assertTrue(reply, reply.contains("<serviceName>ldap1</serviceName>") && reply.contains("<serviceName>ldap2</serviceName>"));
		assertFalse(reply, reply.contains("flat1"));
	}

	@Test
	public void getServiceTypePresentationAnswersWithAFault() throws Exception {
		String reply = call("getServiceTypePresentation", "<rc:getServiceTypePresentationIn><s:serviceType>FlatFileProfile</s:serviceType></rc:getServiceTypePresentationIn>");
		// This operation answers with a SOAP fault, HTTP 500, whose faultstring is the operation's
		// name.
		assertTrue(reply, reply.startsWith("500 ") && reply.contains("<faultstring>getServiceTypePresentation</faultstring>"));
	}

	@Test
	public void onlyGoodBasicCredentialsRunTheOperation() throws Exception {
		String add = service("addServiceIn", "auth1", "Auth");
		// With no header, the authn module answers with a 500 fault.
		String reply = call("addService", add, null);
		assertTrue(reply, reply.startsWith("500 ") && reply.contains("<faultstring>Missing authorization header</faultstring>"));
		// A wrong password gets 401.
		assertTrue(call("addService", add, basic("admin:wrong")).startsWith("401 "));
		// A Bearer scheme or a bare "Basic" gets 202 with an empty body. substring(6) drops "Basic
		// " to reuse the encoded credentials under another scheme.
		assertEquals("202 ", call("addService", add, "Bearer " + basic.substring(6)));
		assertEquals("202 ", call("addService", add, "Basic"));
		// Credentials with no colon are a malformed header, which gets a 500 fault.
		reply = call("addService", add, basic("admin"));
		assertTrue(reply, reply.startsWith("500 ") && reply.contains("<faultstring>Invalid authorization header</faultstring>"));
		// None of the refused calls stored the service.
		assertFalse(getServices("Auth").contains("auth1"));
	}

}
