/*
 * Tests the SOAP helper's failure and schema outputs. A getService request with no service name is
 * parsed from XML, run through the SOAP implementation, serialised as the wire response and parsed
 * back, and the failure output is checked. A nameless service is refused on add. A service type's
 * schema is read from its profile directory under a configured root, while an unknown type or ".."
 * gets a MissingSchemaException failure. The schema tests point the DAO factory at a temporary
 * folder through a property provider, then reload the configuration.
 */
package com.ibm.idm.dispatcher.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.idm.dispatcher.config.dao.DAOFactoryBuilder;
import com.ibm.www.itim.schema.ConfigResult;
import com.ibm.www.itim.schema.GetServiceOutput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaInput;
import com.ibm.www.itim.schema.GetServiceTypeSchemaOutput;
import com.ibm.www.itim.schema.RepositoryService;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import localhost.ibm.tivoli.services.repositoryconfig.GetService;
import localhost.ibm.tivoli.services.repositoryconfig.GetServiceResponse;
import localhost.ibm.tivoli.services.repositoryconfig.RepositoryConfigSoapImpl;

import org.apache.axiom.om.OMAbstractFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratedSoapCodeHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static XMLStreamReader read(String xml) throws Exception {
		return XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
	}

	@Test
	public void requestWithoutServiceNameGetsTheFailureOutputOnTheWire() throws Exception {
		GetService request = GetService.Factory.parse(read(
				"<getService xmlns='http://localhost/ibm/tivoli/services/RepositoryConfig'><getServiceIn/></getService>"));
		GetServiceResponse response = new GetServiceResponse();
		response.setGetServiceOut(new RepositoryConfigSoapImpl().getService(request.getGetServiceIn()));
		// Serialising and parsing back shows that the failure output survives the round trip
		// through XML, not only as an in-memory object.
		String sent = response.getOMElement(GetServiceResponse.MY_QNAME, OMAbstractFactory.getOMFactory()).toString();

		GetServiceOutput out = GetServiceResponse.Factory.parse(read(sent)).getGetServiceOut();
		assertEquals(ResultStatus.Code.FAILURE.value(), out.getResult());
		assertEquals(new IllegalServiceParameterException("serviceName").toString(), out.getError());
		assertNull(out.getService());
	}

	@Test
	public void serviceWithoutNameIsNotAdded() {
		RepositoryService rs = new RepositoryService();
		rs.setServiceType("ldap");
		ConfigResult result = GeneratedSoapCodeHelper.addService(rs);
		assertEquals(ResultStatus.Code.FAILURE.value(), result.getResult());
		assertEquals(new IllegalServiceParameterException("ServiceName").toString(), result.getError());
	}

	private static GetServiceTypeSchemaOutput schemaOf(String type) {
		GetServiceTypeSchemaInput in = new GetServiceTypeSchemaInput();
		in.setServiceType(type);
		return GeneratedSoapCodeHelper.getServiceTypeSchema(in);
	}

	/**
	 * Installs a provider that names the temporary root and reloads the configuration, so that
	 * later schema lookups resolve against that root.
	 */
	private void useServiceTypeRoot(File root) throws Exception {
		final Properties p = new Properties();
		p.setProperty("com.ibm.idm.dispatcher.config.dao.DefaultDAOFactory.serviceTypeRootPath", root.getPath());
		DAOFactoryBuilder.setPropertyProvider(() -> p);
		DAOFactoryBuilder.loadConfig();
	}

	@Test
	public void schemaOfAServiceTypeIsReadFromItsProfile() throws Exception {
		File dir = tmp.newFolder("servicetypes", "ldap");
		// With the temporary folder as root, the ldap profile's schema sits at
		// servicetypes/ldap/schema.dsml.
		Files.write(new File(dir, "schema.dsml").toPath(), "<dsml/>".getBytes("UTF-8"));
		useServiceTypeRoot(tmp.getRoot());

		GetServiceTypeSchemaOutput out = schemaOf("ldap");
		assertEquals(ResultStatus.Code.SUCCESS.value(), out.getResult());
		assertEquals("", out.getError());
		// The returned schema carries the platform line separator after its single line, so
		// "<dsml/>" comes back as "<dsml/>" plus one separator.
		assertEquals("<dsml/>" + System.lineSeparator(), out.getXmlSchema());
	}

	@Test
	public void unknownOrEscapingServiceTypeGetsTheFailureOutput() throws Exception {
		tmp.newFolder("servicetypes");
		// A schema.dsml placed directly in the root, beside servicetypes, makes servicetypes/..
		// resolve to a directory that really holds a schema. The failure for ".." therefore shows
		// that a type name cannot reach outside the servicetypes folder.
		Files.write(tmp.newFile("schema.dsml").toPath(), "<dsml/>".getBytes("UTF-8"));
		useServiceTypeRoot(tmp.getRoot());

		for (String type : new String[] { "unknown", ".." }) {
			GetServiceTypeSchemaOutput out = schemaOf(type);
			assertEquals(ResultStatus.Code.FAILURE.value(), out.getResult());
			assertTrue(out.getError(), out.getError().startsWith("com.ibm.idm.dispatcher.config.dao.MissingSchemaException"));
			assertNull(out.getXmlSchema());
		}
	}

}
