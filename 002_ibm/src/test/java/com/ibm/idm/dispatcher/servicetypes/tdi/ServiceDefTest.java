/*
 * Covers reading of service.def descriptors. AssemblyLineHelper loads every service.def under a
 * folder into profile and operation information. ItdiServiceTrans parses each operation's XML,
 * registers the operation under its names and builds a TaskCallBlock from service, account and
 * operation values. SERVICE_DEF defines a ModifyAccount operation with two names, inputs,
 * parameters, dispatcher parameters with $(SO!...) and $(AO!...) defaults, a multi-value attribute
 * and two connectors, plus an AddAccount operation. readServiceDef turns this text into operation
 * XML through ServiceDefTransformer and feeds each operation to a fresh ItdiServiceTrans.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The service.def reader, through AssemblyLineHelper and ItdiServiceTrans.
 */
public class ServiceDefTest {

	/**
	 * "&amp;" is the XML escape for "&". Store's POOLID has a default, while Log's POOLID names
	 * only a source.
	 */
	private static final String SERVICE_DEF = "<service profilename='TestProfile' accountclass='erTestAccount'>"
			+ "<operation cn='ModifyAccount'><name>modify</name><name>suspend</name>"
			+ "<assemblyline>test.xml</assemblyline>"
			+ "<input name='uid' source='eruid'><default>nobody</default></input>"
			+ "<parameter name='host' source='erHost'/>"
			+ "<dispatcherparameter name='base' source='erbase'><default>o=$(SO!org) &amp; more</default></dispatcherparameter>"
			+ "<dispatcherparameter name='home'><default>$(AO!eruid)</default></dispatcherparameter>"
			+ "<replacemultivalue name='erGroups'/>"
			+ "<connector name='Store'><input name='cuid' source='eruid'/>"
			+ "<dispatcherparameter name='POOLID'><default>pool1</default></dispatcherparameter>"
			+ "<dispatcherparameter name='timeout'><default>30</default></dispatcherparameter></connector>"
			+ "<connector name='Log'><dispatcherparameter name='POOLID' source='erLogPool'/></connector>"
			+ "</operation>"
			+ "<operation cn='AddAccount'><name> add </name><assemblyline>test.xml</assemblyline></operation>"
			+ "</service>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * parse must accept every operation the transformer produces.
	 */
	private static ItdiServiceTrans readServiceDef() throws Exception {
		ItdiServiceTrans ist = new ItdiServiceTrans();
		for (ServiceDefOperation op : new ServiceDefTransformer(new StringReader(SERVICE_DEF)).getDescriptor().getOperationDescriptors()) {
			assertTrue(ist.parse(op.toXML()));
		}
		return ist;
	}

	@Test
	public void loadsEveryServiceDefUnderTheFolderAndSkipsBrokenOnes() throws Exception {
		// The broken profile yields no information, while the good profile under the same folder
		// still loads.
		File good = new File(folder.newFolder("servicetypes", "TestProfile"), "service.def");
		Files.write(good.toPath(), SERVICE_DEF.getBytes("UTF-8"));
		File broken = new File(folder.newFolder("servicetypes", "Broken"), "SERVICE.DEF");
		Files.write(broken.toPath(), "<service profilename='Broken'><operation>".getBytes("UTF-8"));

		AssemblyLineHelper.loadAssemblyLineInformation(new File(folder.getRoot(), "servicetypes").getPath());

		assertNull(AssemblyLineHelper.getProfileInformation("Broken"));
		// Profiles are looked up regardless of case.
		ProfileInformation pi = AssemblyLineHelper.getProfileInformation("TESTPROFILE");
		assertEquals("erTestAccount", pi.getAccountClass());
		// Operations are keyed by name, a hyphen and the lower-cased account class, so the bare
		// name finds nothing.
		assertNull(pi.getOperationInfo("suspend"));
		OperationInfo oi = pi.getOperationInfo("suspend-ertestaccount");
		assertEquals("test.xml", oi.getAssemblyLineName());
		assertEquals("ModifyAccount", oi.getAssemblyLineOpImplName());
		// The input is found by its upper-case name and yields its source attribute.
		assertEquals("eruid", oi.getInput("UID"));
		// The entity decodes to "&", and the $(SO!org) reference is kept literally as the default.
		assertEquals("o=$(SO!org) & more", ((AssemblyLineAttributeInformation) oi.getAttribute("base")).getDefaultValue());
		// a default naming other values is not kept as a default
		assertNull(((AssemblyLineAttributeInformation) oi.getAttribute("home")).getDefaultValue());
		// timeout is declared inside the Store connector, so it is typed as a connector attribute.
		assertEquals(AttributeInformation.AttributeType.CONNECTOR, oi.getAttribute("timeout").getType());
		assertEquals(Arrays.asList("Store"), ((ConnectorAttributeInformation) oi.getAttribute("cuid")).getConnectorNames());
		// Looking an attribute up by source returns the same object as looking it up by name.
		assertSame(oi.getAttribute("base"), oi.getAttributeBySource("erbase"));
	}

	@Test
	public void parseRegistersEveryNameAndClearRemovesThemAll() throws Exception {
		ItdiServiceTrans ist = readServiceDef();
		// exists ignores case and surrounding spaces. Clearing by one name removes every name of
		// that operation, so modify is gone, a second clear returns false and add is untouched.
		assertTrue(ist.exists("MODIFY"));
		assertTrue(ist.exists(" suspend"));
		assertTrue(ist.clear("Suspend"));
		assertFalse(ist.exists("modify"));
		assertFalse(ist.clear("modify"));
		assertTrue(ist.exists("add"));
	}

	@Test
	public void buildTCBMapsServiceAccountAndOperationValues() throws Exception {
		Properties service = new Properties();
		// The service key is lower case while the descriptor's source is erHost, and host still
		// resolves below.
		service.put("erhost", "h1");
		service.put("org", "acme");
		Hashtable<String, Object> account = new Hashtable<String, Object>();
		account.put("eruid", "jdoe");
		Hashtable<String, Object> operation = new Hashtable<String, Object>();
		operation.put("requestID", "r1");

		TaskCallBlock tcb = readServiceDef().buildTCB(service, account, operation, "Modify");

		Entry iwe = tcb.getInitialWorkEntry();
		// uid takes the account's eruid value, so its default "nobody" is not used.
		assertEquals("jdoe", iwe.getString("uid"));
		assertEquals("h1", iwe.getString("host"));
		// $(SO!org) is replaced with the service value, and the decoded "&" is kept.
		assertEquals("o=acme & more", tcb.getALSetting("base"));
		// $(AO!eruid) resolves from the account values.
		assertEquals("jdoe", tcb.getALSetting("home"));
		Entry store = tcb.getConnectorParameters("Store");
		assertEquals("jdoe", store.getString("cuid"));
		assertEquals("30", store.getString("timeout"));
		// POOLID does not become a connector parameter; it goes into INTERNAL_POOL_ID_TABLE under
		// the connector's name.
		assertNull(store.getAttribute("POOLID"));
		assertEquals("pool1", ((Hashtable<?, ?>) tcb.getALSetting("INTERNAL_POOL_ID_TABLE")).get("Store"));
		// a POOLID without value gives the connector no pool
		assertFalse(((Hashtable<?, ?>) tcb.getALSetting("INTERNAL_POOL_ID_TABLE")).containsKey("Log"));
		// Operation values become properties of the task call block.
		assertEquals("r1", tcb.getProperty("requestID"));
	}

	@Test
	public void parseRefusesAConnectorWithoutPoolId() throws Exception {
		try {
			// A connector with no POOLID is refused. The exception message is the connector's name
			// and its type is the reason code.
			new ItdiServiceTrans().parse("<operation cn='AddAccount'><name>add</name><assemblyline>test.xml</assemblyline>"
					+ "<connector name='Store'><parameter name='host'><default>h1</default></parameter></connector></operation>");
			fail();
		} catch (ServiceTransException x) {
			assertEquals("Store", x.getMessage());
			assertEquals("POOLID_NOT_SPECIFIED_FOR_CONNECTOR", x.getType());
		}
	}

	@Test
	public void buildTCBRefusesUnknownAndInconsistentOperations() throws Exception {
		ItdiServiceTrans ist = readServiceDef();
		// "delete" was never registered. "add" is registered, but buildTCB reports the operation
		// table as inconsistent for it.
		String[][] cases = { { "delete", "OPERATION_NOT_LOADED" }, { "add", "OPERATION_TABLE_INCONSISTENT" } };
		for (String[] c : cases) {
			try {
				ist.buildTCB(new Properties(), new Hashtable<String, Object>(), new Hashtable<String, Object>(), c[0]);
				fail(c[0]);
			} catch (ServiceTransException x) {
				assertEquals(c[1], x.getType());
			}
		}
	}

	@Test
	public void replaceMultiValueAttributesAppliesValueOperationsOnModifyOnly() throws Exception {
		ItdiServiceTrans ist = readServiceDef();
		Attribute groups = new Attribute("erGroups");
		// On modify, the value tagged 2 is dropped from the account's current values a and b, and
		// the value tagged 1 is appended, giving a and c.
		groups.addValue("b", 2);
		groups.addValue("c", 1);
		Hashtable<String, Object> account = new Hashtable<String, Object>();
		account.put("ergroups", new Vector<Object>(Arrays.asList("a", "b")));
		assertArrayEquals(new Object[] { "a", "c" }, ist.replaceMultiValueAttributes(groups, "modify", account).getValues());

		Attribute listed = new Attribute("erGroups");
		listed.addValue(new Vector<Object>(Arrays.asList("x", "y")), 1);
		// On suspend the account's values are not merged, and a Vector value is expanded into its
		// elements.
		assertArrayEquals(new Object[] { "x", "y" }, ist.replaceMultiValueAttributes(listed, "suspend", account).getValues());
	}

	@Test
	public void filterPasswordMasksPasswordNames() {
		// Names containing password or pwd, in any case, are masked with seven asterisks whatever
		// the value's length; the six-letter value still gives seven.
		assertEquals("*******", ItdiServiceTrans.filterPassword("userPassword", "secret"));
		assertEquals("*******", ItdiServiceTrans.filterPassword("erPwd", "secret"));
		assertEquals("jdoe", ItdiServiceTrans.filterPassword("eruid", "jdoe"));
	}
}
