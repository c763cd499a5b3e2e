/*
 * Checks how DAOFactoryBuilder picks and configures a factory. The class named by the classname
 * property, or DefaultDAOFactory when it is absent, receives the loaded properties. A dotted
 * property chooses the service-config factory, and unknown or non-factory classes are refused. A
 * properties file is merged underneath the system properties. Each test installs its own provider,
 * and the @After step restores the default one.
 */
package com.ibm.idm.dispatcher.config.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DAOFactoryBuilderTest {

	/**
	 * The key is the interface's full name plus ".classname".
	 */
	private static final String FACTORY_CLASS = DAOFactory.class.getName() + ".classname";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The provider and the loaded configuration live in static state, so without this reset one
	 * test's properties would carry into the next.
	 */
	@After
	public void restoreDefaultProvider() throws Exception {
		DAOFactoryBuilder.setPropertyProvider(new SystemPropertiesProvider(new File("solution.properties")));
		DAOFactoryBuilder.loadConfig();
	}

	/**
	 * The order is needed: set the provider, let loadConfig read it, then create the factory from
	 * what was loaded.
	 */
	private static DAOFactory createWith(final Properties p) throws Exception {
		DAOFactoryBuilder.setPropertyProvider(() -> p);
		DAOFactoryBuilder.loadConfig();
		return DAOFactoryBuilder.createDAOFactory();
	}

	@Test
	public void factoryClassAndPropertiesComeFromTheLoadedConfig() throws Exception {
		Properties p = new Properties();
		p.setProperty(FACTORY_CLASS, DerbyDBServiceCfgFactory.class.getName());
		p.setProperty("some.setting", "42");
		DAOFactory f = createWith(p);
		assertTrue(f instanceof DerbyDBServiceCfgFactory);
		assertEquals("42", f.getConfigProperties().getProperty("some.setting"));
	}

	@Test
	public void withoutFactoryClassTheDefaultFactoryIsUsed() throws Exception {
		assertTrue(createWith(new Properties()) instanceof DefaultDAOFactory);
	}

	/**
	 * The unknown factory class does not fail while the DAOFactory is built; it fails only when
	 * createServiceConfigDAO tries to use it.
	 */
	@Test
	public void serviceConfigFactoryIsTakenFromItsDottedProperty() throws Exception {
		Properties p = new Properties();
		p.setProperty(DefaultDAOFactory.class.getName() + ".serviceConfigDAO.factory", "no.such.Factory");
		DAOFactory f = createWith(p);
		assertThrows(DAOFactoryCreationException.class, () -> f.createServiceConfigDAO());
	}

	/**
	 * String exists but is not a DAOFactory, so it must be refused just as a missing class is.
	 */
	@Test
	public void unknownOrNonFactoryClassIsRefused() {
		assertThrows(DAOFactoryCreationException.class, () -> DAOFactoryBuilder.createDAOFactory("no.such.Factory"));
		assertThrows(DAOFactoryCreationException.class, () -> DAOFactoryBuilder.createDAOFactory(String.class.getName()));
	}

	/**
	 * The system property is cleared in finally, so it does not outlive this test even when an
	 * assertion fails. dispatcher.test.both is set in both sources, and the system value wins.
	 */
	@Test
	public void solutionPropertiesAreReadAndSystemPropertiesOverrideThem() throws Exception {
		File f = tmp.newFile("solution.properties");
		try (Writer w = new FileWriter(f)) {
			w.write("dispatcher.test.fileOnly=file\ndispatcher.test.both=file\n");
		}
		System.setProperty("dispatcher.test.both", "system");
		try {
			DAOFactoryBuilder.setPropertyProvider(new SystemPropertiesProvider(f));
			DAOFactoryBuilder.loadConfig();
			Properties p = DAOFactoryBuilder.createDAOFactory().getConfigProperties();
			assertEquals("file", p.getProperty("dispatcher.test.fileOnly"));
			assertEquals("system", p.getProperty("dispatcher.test.both"));
		} finally {
			System.clearProperty("dispatcher.test.both");
		}
	}

}
