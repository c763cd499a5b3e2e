/*
 * Checks that IDIConfigHelper.main, given a config XML path and an output directory, writes each
 * assembly line to a file named after it. The test writes a config with two assembly lines into a
 * JUnit temporary folder and runs main on it. It then lists the folder and reads one written file
 * back through MetamergeConfigXML. This confirms that the script and a connector parameter
 * survive, and that the other assembly line is not in that file.
 */
package com.ibm.di.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.di.config.interfaces.AssemblyLineConfig;
import com.ibm.di.config.xml.MetamergeConfigXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IDIConfigHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesEachAssemblyLineToItsOwnReadableFile() throws Exception {
		File config = tmp.newFile("config.xml");
		// The stream is closed by try-with-resources before main reads the file.
		try (FileOutputStream out = new FileOutputStream(config)) {
			out.write(("<config><assemblyline name=\"add\"><connector name=\"ldap\">"
					+ "<parameter name=\"ldapUrl\">ldap://h</parameter></connector><script>work</script>"
					+ "</assemblyline><assemblyline name=\"search\"><script>null</script></assemblyline>"
					+ "</config>").getBytes("UTF-8"));
		}
		// Arguments are the config path first, then the directory to write into.
		IDIConfigHelper.main(new String[] { config.getPath(), tmp.getRoot().getPath() });
		String[] files = tmp.getRoot().list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(files);
		// config.xml is listed because the input lives in the same folder as the output.
		assertArrayEquals(new String[] { "add.xml", "config.xml", "search.xml" }, files);

		Hashtable<String, Object> env = new Hashtable<String, Object>();
		// The written file is passed as an open stream under Context.PROVIDER_URL.
		env.put(Context.PROVIDER_URL, new FileInputStream(new File(tmp.getRoot(), "add.xml")));
		MetamergeConfigXML written = new MetamergeConfigXML(env);
		AssemblyLineConfig al = written.getAssemblyLine("add");
		assertEquals("work", al.getScript());
		assertEquals("ldap://h", al.getConnector(0).getConnectionConfig().getStringParameter("ldapUrl"));
		// Each written file holds only its own assembly line, so "search" is absent from add.xml.
		assertNull(written.getAssemblyLine("search"));
	}
}
