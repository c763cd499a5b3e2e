package com.ibm.idm.dispatcher.config.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.idm.dispatcher.config.ServiceVO;
import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.derby.tools.ij;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcServiceConfigDAOTest {

	private static final AtomicInteger databases = new AtomicInteger();

	private JdbcServiceConfigDAO dao;

	@BeforeClass
	public static void logToTarget() {
		System.setProperty("derby.stream.error.file", "target/derby.log");
	}

	/** A new in-memory database per test, made by Derby's ij from the shipped DDL. */
	@Before
	public void createDatabase() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:derby:memory:svccfg" + databases.incrementAndGet() + ";create=true");
		try (InputStream ddl = getClass().getResourceAsStream("/svccfg.sql")) {
			assertEquals(0, ij.runScript(conn, ddl, "UTF-8", new ByteArrayOutputStream(), "UTF-8"));
		}
		dao = new JdbcServiceConfigDAO(conn, LogFactory.getLog());
	}

	private ServiceVO add(String name, String type, String... attrs) throws DAOException {
		ServiceVO vo = new ServiceVO(name, type);
		for (int i = 0; i < attrs.length; i += 2) {
			vo.getAttributes().put(attrs[i], attrs[i + 1]);
		}
		dao.addService(vo);
		return vo;
	}

	private Set<String> namesOfType(String filter) throws DAOException {
		return new HashSet<String>(dao.listServiceNamesByType(filter));
	}

	@Test
	public void starIsTheWildcardAndPercentOrEscapedStarMatchThemselves() throws Exception {
		add("percent", "a%b");
		add("star", "a*b");
		add("x", "axb");
		add("none", "ab");
		assertEquals(Set.of("percent", "star", "x", "none"), namesOfType("a*b"));
		assertEquals(Set.of("percent"), namesOfType("a%b"));
		assertEquals(Set.of("star"), namesOfType("a\\*b"));
		assertEquals(Set.of("percent", "star", "x", "none"), namesOfType(null));
	}

	@Test
	public void aFailedAddLeavesNoServiceRow() throws Exception {
		ServiceVO vo = new ServiceVO("svc", "ldap");
		vo.getAttributes().put("x".repeat(300), "longer than ATTR_NAME allows");
		assertThrows(DAOException.class, () -> dao.addService(vo));
		assertFalse(dao.existsServiceName("svc"));
		assertTrue(dao.listAllServiceNames().isEmpty());
	}

	@Test
	public void detailRowsOfAServiceMakeOneValueObject() throws Exception {
		add("ldap1", "ldap", "host", "h1", "port", "389");
		add("bare", "ldap");
		List<ServiceVO> all = dao.listServicesByType("ldap");
		assertEquals(2, all.size());
		for (ServiceVO vo : all) {
			Map<String, String> expected = vo.getServiceName().equals("ldap1") ? Map.of("host", "h1", "port", "389") : Map.of();
			assertEquals(expected, vo.getAttributes());
		}
	}

}
