/*
 * Drives each provisioning job of the flat-file profile through ProvisioningHost's command and
 * context classes, in the same process and without the dispatcher. The service type is loaded once
 * from the example solution. Each test gets a fresh temporary folder, which service() passes as
 * erFFDirectory, so account files from one test never reach another. Attribute lists are built
 * from "name=value" strings through ProvisioningHost.addValue and ProvisioningHost.attributes.
 * Tests then check status codes, reason codes and the returned object state, and in some cases the
 * account file itself.
 */
package examples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.server.Version;
import com.ibm.idm.collections.FList;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.Command.OpType;
import com.ibm.idm.dispatcher.NoSuchServiceTypeException;
import com.ibm.idm.dispatcher.ProvisionResultStatus;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ResultStatus.Code;
import com.ibm.idm.dispatcher.SchemaResultStatus;
import com.ibm.idm.dispatcher.SearchContextFactory;
import com.ibm.idm.dispatcher.SearchNextContext;
import com.ibm.idm.dispatcher.SearchResultStatus;
import com.ibm.idm.dispatcher.ServiceType;
import com.ibm.idm.dispatcher.ServiceTypeFactory;
import com.ibm.idm.dispatcher.StatusResultStatus;
import com.ibm.idm.dispatcher.tdi.TdiFileSystemServiceTypeFactory;
import com.ibm.idm.dispatcher.tdi.TdiSearchContextFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Every job of the in-process provider, run as ProvisioningHost runs it, against the example
 * solution; the accounts go to a temporary folder given as the service's erFFDirectory.
 */
public class ProvisioningHostTest {

	/**
	 * Resolved against the working directory, so the tests expect to run from the examples folder.
	 */
	private static final String SOLUTION = new File("solution").getAbsolutePath();

	private static ServiceTypeFactory factory;

	private static ServiceType type;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void loadProfiles() throws Exception {
		// Both properties are set before the factory is constructed.
		System.setProperty("ADAPTER_SOLDIR", SOLUTION);
		System.setProperty("ITDI_HOME", SOLUTION);
		factory = new TdiFileSystemServiceTypeFactory();
		// the name as the factory lists it, lower-cased
		type = factory.createServiceType("flatfileprofile");
	}

	private static FList<Attribute<String>> attributes(String... args) {
		// A LinkedHashMap keeps names in the order they first appear. The add test expects
		// repeated names to gather their values in argument order, for example erGroups=staff,
		// erGroups=dev giving [staff, dev].
		Map<String, FList<AttributeValue<String>>> values = new LinkedHashMap<String, FList<AttributeValue<String>>>();
		for (String arg : args) {
			ProvisioningHost.addValue(values, arg);
		}
		return ProvisioningHost.attributes(values);
	}

	private ProvisioningHost.ServiceContext service(String... args) {
		// The temporary folder goes first. For example, service("erFFEncoding=UTF-16") builds
		// erFFDirectory=<folder> followed by erFFEncoding=UTF-16.
		String[] all = new String[args.length + 1];
		all[0] = "erFFDirectory=" + folder.getRoot();
		System.arraycopy(args, 0, all, 1, args.length);
		return new ProvisioningHost.ServiceContext(type, attributes(all));
	}

	private static ProvisioningHost.TargetObject account(String id, String... args) {
		// The target's object class is empty, the same value every account call in this file
		// passes.
		return new ProvisioningHost.TargetObject(id, "", attributes(args));
	}

	private static ProvisionResultStatus provision(ProvisioningHost.ServiceContext ctx, OpType op, String id, String... args) throws Exception {
		// A new service instance is made from the context for each command.
		return type.createServiceInstance(ctx).execute(new ProvisioningHost.Provision(op, ctx, account(id, args)));
	}

	private static List<String> values(ProvisioningObject po, String name) {
		List<String> result = new ArrayList<String>();
		for (AttributeValue<String> v : po.getValue(name).getValue()) {
			result.add(v.getValue());
		}
		return result;
	}

	private static List<String> ids(SearchResultStatus page) {
		List<String> result = new ArrayList<String>();
		for (ProvisioningObject po : page.getResultSet()) {
			result.add(po.getIdentifier());
		}
		return result;
	}

	@Test
	public void factoryListsTheProfilesAndRefusesAnUnknownOne() {
		// The list holds the lower-cased name, but isAvailable also accepts it upper-cased.
		assertTrue(factory.getAvailableTypes().contains("flatfileprofile"));
		assertTrue(factory.isAvailable("FLATFILEPROFILE"));
		try {
			factory.createServiceType("NoSuchProfile");
			fail();
		} catch (NoSuchServiceTypeException x) {
			// An unknown profile's exception message is just the name as it was asked for.
			assertEquals("NoSuchProfile", x.getMessage());
		}
	}

	@Test
	public void schemaIsTheDsmlElseTheXmlElseAFailure() throws Exception {
		// The solution's profile answers with its DSML schema.
		assertTrue(type.getSchema().getSchemaValue().contains("<class id=\"erFlatFileAccount\""));

		// A profile with a service.def and a schema.xml but no DSML file, under servicetypes in
		// the temporary folder, tests the XML fallback.
		File profile = folder.newFolder("servicetypes", "XmlProfile");
		Files.write(new File(profile, "service.def").toPath(), "<service profilename='XmlProfile'/>".getBytes("UTF-8"));
		Files.write(new File(profile, "schema.xml").toPath(), "<schema/>".getBytes("UTF-8"));
		// ADAPTER_SOLDIR is pointed at the temporary folder only for the new factory, and the
		// finally puts it back for the other tests.
		System.setProperty("ADAPTER_SOLDIR", folder.getRoot().getPath());
		try {
			ServiceType xml = new TdiFileSystemServiceTypeFactory().createServiceType("XmlProfile");
			// The file's text comes back with a line separator appended.
			assertEquals("<schema/>" + System.lineSeparator(), xml.getSchema().getSchemaValue());
			// Deleting schema.xml after the type exists, and then getting reason 102, shows the
			// schema is read on each getSchema call.
			assertTrue(new File(profile, "schema.xml").delete());
			SchemaResultStatus missing = xml.getSchema();
			assertEquals(Code.FAILURE, missing.getStatusCode());
			assertEquals("102", missing.getReasonCode());
		} finally {
			System.setProperty("ADAPTER_SOLDIR", SOLUTION);
		}
	}

	@Test
	public void addModifyAndDeleteKeepTheAccountInTheServicesFolder() throws Exception {
		ProvisioningHost.ServiceContext ctx = service();
		ProvisionResultStatus added = provision(ctx, OpType.ADD, "jdoe", "cn=John Doe", "erGroups=staff", "erGroups=dev", "erpassword=secret");
		assertEquals(Code.SUCCESS, added.getStatusCode());
		assertEquals("jdoe", added.getObjectState().getIdentifier());
		assertEquals("[staff, dev]", values(added.getObjectState(), "erGroups").toString());
		// The password is kept out of the returned state, although the password-change test finds
		// it stored in the account file.
		assertFalse(added.getObjectState().nameExists("erpassword"));
		assertTrue(new File(folder.getRoot(), "jdoe.json").exists());
		// Adding an account that already exists fails with reason 111.
		assertEquals("111", provision(ctx, OpType.ADD, "jdoe").getReasonCode());

		// Starting from [staff, dev], "-=" removes dev and "+=" appends ops, giving [staff, ops].
		// A plain "=" replaces cn.
		ProvisionResultStatus modified = provision(ctx, OpType.MODIFY, "jdoe", "erGroups-=dev", "erGroups+=ops", "cn=J. Doe");
		assertEquals(Code.SUCCESS, modified.getStatusCode());
		assertEquals("[staff, ops]", values(modified.getObjectState(), "erGroups").toString());
		assertEquals("[J. Doe]", values(modified.getObjectState(), "cn").toString());

		assertEquals(Code.SUCCESS, provision(ctx, OpType.DELETE, "jdoe").getStatusCode());
		assertFalse(new File(folder.getRoot(), "jdoe.json").exists());
		// Deleting an account that is already gone fails with reason 107, the same code a missing
		// GetObject gives.
		ProvisionResultStatus gone = provision(ctx, OpType.DELETE, "jdoe");
		assertEquals(Code.FAILURE, gone.getStatusCode());
		assertEquals("107", gone.getReasonCode());
	}

	@Test
	public void suspendRestoreAndChangePasswordMapTheStatusCodesAndUseTheConnectorParameter() throws Exception {
		ProvisioningHost.ServiceContext ctx = service("erFFEncoding=UTF-16");
		provision(ctx, OpType.ADD, "jdoe");
		ProvisionResultStatus suspended = provision(ctx, OpType.SUSPEND, "jdoe");
		assertEquals(Code.SUCCESS, suspended.getStatusCode());
		// Suspending sets erAccountStatus to 1, and restoring sets it back to 0.
		assertEquals("[1]", values(suspended.getObjectState(), "erAccountStatus").toString());
		ProvisionResultStatus again = provision(ctx, OpType.SUSPEND, "jdoe");
		// Suspending twice gives a warning, not a failure.
		assertEquals(Code.WARNING, again.getStatusCode());
		assertEquals("account jdoe is already suspended", again.getReasonMessage());
		assertEquals("[0]", values(provision(ctx, OpType.RESTORE, "jdoe").getObjectState(), "erAccountStatus").toString());
		assertEquals(Code.SUCCESS, provision(ctx, OpType.CHANGEPWD, "jdoe", "erpassword=n3w").getStatusCode());

		byte[] stored = Files.readAllBytes(new File(folder.getRoot(), "jdoe.json").toPath());
		// Java's UTF-16 encoder writes the big-endian byte order mark FE FF first, which shows the
		// file was written in the erFFEncoding the service named.
		assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0xFF }, new byte[] { stored[0], stored[1] });
		// Decoding with UTF_16 reads that byte order mark.
		assertTrue(new String(stored, StandardCharsets.UTF_16).contains("\"erpassword\":[\"n3w\"]"));
	}

	@Test
	public void anOperationTheProfileLacksFailsNamingIt() throws Exception {
		ProvisioningHost.ServiceContext ctx = service();
		ProvisionResultStatus status = type.createServiceInstance(ctx)
				.execute(new ProvisioningHost.Provision(OpType.ADD, ctx, new ProvisioningHost.TargetObject("admins", "erGroup", attributes())));
		assertEquals(Code.FAILURE, status.getStatusCode());
		assertEquals("105", status.getReasonCode());
		assertTrue(status.getReasonMessage().endsWith(": add"));
	}

	@Test
	public void statusCommandGivesTheStatusAttributesAndVersionsWithTheDefaultSettings() throws Exception {
		// No erFFDirectory is given, so the status reports the default: the profile's accounts
		// folder under the solution.
		ProvisioningHost.ServiceContext ctx = new ProvisioningHost.ServiceContext(type, attributes());
		StatusResultStatus status = type.createServiceInstance(ctx).execute(new ProvisioningHost.Status(ctx));
		assertEquals(Code.SUCCESS, status.getStatusCode());
		Map<String, Attribute<String>> attributes = status.getStatusAttributes();
		assertEquals(new File(SOLUTION, "servicetypes/FlatFileProfile/accounts").getPath(), attributes.get("erFFDirectory").getFirstValue().getValue());
		assertEquals(RMIDispatcherImpl.getDispatcherVersion(), attributes.get("eradapterdispatcherversion").getFirstValue().getValue());
		assertEquals(Version.version(), attributes.get("eradaptertdiversion").getFirstValue().getValue());
	}

	@Test
	public void searchPagesUntilFinishedAndCloseFreesTheHandle() throws Exception {
		ProvisioningHost.ServiceContext ctx = service();
		provision(ctx, OpType.ADD, "a1", "erGroups=staff");
		provision(ctx, OpType.ADD, "a2");
		provision(ctx, OpType.ADD, "a3", "erGroups=staff");
		// a2 is the only account without the staff group, so it falls outside the filter below.
		provision(ctx, OpType.ADD, "a4", "erGroups=staff");
		// Unlike createServiceInstance, this is called with a null context.
		ProvisioningSearchService searches = type.createSearchServiceInstance(null);
		SearchContextFactory contexts = new TdiSearchContextFactory();

		SearchResultStatus page = searches.execute(new ProvisioningHost.Search(ctx, "(erGroups=staff)", 2));
		// With a page size of 2 and three matches, the first page holds two accounts and reports
		// MORE_DATA.
		assertEquals(Code.MORE_DATA, page.getStatusCode());
		assertEquals("[a1, a3]", ids(page).toString());
		String handle = page.getSearchHandle();
		SearchNextContext next = contexts.createSearchNextContext(handle);
		// A later page is fetched through a context rebuilt from the search handle, not through
		// the first search service.
		page = next.getServiceInstance().execute(new ProvisioningHost.SearchNext(next));
		assertEquals(Code.SUCCESS, page.getStatusCode());
		assertEquals("[a4]", ids(page).toString());
		// The final page reports SUCCESS and isFinished.
		assertTrue(page.isFinished());

		assertEquals(Code.SUCCESS, searches.execute(new ProvisioningHost.SearchClose(contexts.createSearchCloseContext(handle))).getStatusCode());
		// Once the handle is closed, asking for the next page gives a FAILURE status and does not
		// throw.
		assertEquals(Code.FAILURE, searches.execute(new ProvisioningHost.SearchNext(contexts.createSearchNextContext(handle))).getStatusCode());

		// no page size: SearchResultSetSize of itim_listener.properties in ITDI_HOME
		page = searches.execute(new ProvisioningHost.Search(ctx, "(eruid=*)", 0));
		// All four accounts come back on one page, so that configured size is at least 4.
		assertEquals("[a1, a2, a3, a4]", ids(page).toString());
		searches.execute(new ProvisioningHost.SearchClose(contexts.createSearchCloseContext(page.getSearchHandle())));
	}

	@Test
	public void getObjectReadsOneAccount() throws Exception {
		ProvisioningHost.ServiceContext ctx = service();
		provision(ctx, OpType.ADD, "jdoe", "cn=John Doe");
		ProvisioningSearchService searches = type.createSearchServiceInstance(null);
		SearchResultStatus found = searches.execute(new ProvisioningHost.GetObject(ctx, account("jdoe")));
		assertEquals(Code.SUCCESS, found.getStatusCode());
		assertEquals("[John Doe]", values(found.getResultSet().get(0), "cn").toString());
		SearchResultStatus missing = searches.execute(new ProvisioningHost.GetObject(ctx, account("nobody")));
		assertEquals(Code.FAILURE, missing.getStatusCode());
		// A missing account gives reason 107, the same as deleting one that does not exist.
		assertEquals("107", missing.getReasonCode());
	}

	@Test
	public void createSearchFilterForAccountsAndOtherObjects() throws Exception {
		ProvisioningSearchService searches = type.createSearchServiceInstance(null);
		// For the profile's account class the filter is on eruid. For any other class it pairs $dn
		// with the objectclass.
		assertEquals("(eruid=jdoe)", searches.createSearchFilter(new ProvisioningHost.TargetObject("jdoe", "erFlatFileAccount", attributes()), type));
		assertEquals("(&($dn=cn=admins)(objectclass=erGroup))", searches.createSearchFilter(new ProvisioningHost.TargetObject("cn=admins", "erGroup", attributes()), type));
		// An empty identifier or a null class gives no filter at all.
		assertNull(searches.createSearchFilter(new ProvisioningHost.TargetObject("", "erFlatFileAccount", attributes()), type));
		assertNull(searches.createSearchFilter(new ProvisioningHost.TargetObject("jdoe", null, attributes()), type));
	}

	@Test
	public void searchContextFactoryRefusesAnEmptyHandle() {
		SearchContextFactory contexts = new TdiSearchContextFactory();
		// A next context keeps the handle it was built from. A close context refuses an empty
		// handle with IllegalArgumentException.
		assertEquals("h1", contexts.createSearchNextContext("h1").getSearchHandle());
		try {
			contexts.createSearchCloseContext("");
			fail();
		} catch (IllegalArgumentException x) {
			// refused
		}
	}
}
