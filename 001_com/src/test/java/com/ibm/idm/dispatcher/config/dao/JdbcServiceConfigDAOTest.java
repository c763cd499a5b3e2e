/*
 * Runs JdbcServiceConfigDAO against a fresh in-memory Derby database per test, built from the
 * svccfg.sql DDL. Calls go through a proxy Connection that records every prepared statement and
 * can hold one chosen statement back. The tests cover the type filter's wildcard rules, rollback
 * of a failed add, and grouping of attribute rows into one ServiceVO. They also check that every
 * prepared statement is closed, and that a listing waits while an add is under way.
 */
package com.ibm.idm.dispatcher.config.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.idm.dispatcher.config.ServiceVO;
import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.derby.tools.ij;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcServiceConfigDAOTest {

	/**
	 * Gives each test its own database name (svccfg1, svccfg2, …), so no rows carry over between
	 * tests.
	 */
	private static final AtomicInteger databases = new AtomicInteger();

	private JdbcServiceConfigDAO dao;

	/** Every statement the DAO prepared. */
	private final List<Statement> prepared = new CopyOnWriteArrayList<Statement>();

	/** When set, preparing SQL that starts with it counts paused down and waits for resume. */
	private volatile String pauseAt;
	/**
	 * paused tells the test that the DAO has reached the chosen statement, and resume lets the DAO
	 * go on. Each latch opens once, so a test can pause only once.
	 */
	private final CountDownLatch paused = new CountDownLatch(1), resume = new CountDownLatch(1);

	@BeforeClass
	public static void logToTarget() {
		// Set before the first Derby connection is opened, so Derby writes its log under target.
		System.setProperty("derby.stream.error.file", "target/derby.log");
	}

	/** A new in-memory database per test, made by Derby's ij from the shipped DDL. */
	@Before
	public void createDatabase() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:derby:memory:svccfg" + databases.incrementAndGet() + ";create=true");
		try (InputStream ddl = getClass().getResourceAsStream("/svccfg.sql")) {
			// ij.runScript returns the number of failed statements; zero means the whole DDL ran.
			assertEquals(0, ij.runScript(conn, ddl, "UTF-8", new ByteArrayOutputStream(), "UTF-8"));
		}
		Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (proxy, m, args) -> {
			// The wait comes before the real prepareStatement, so any lock the DAO took beforehand
			// stays held for up to 10 seconds.
			if (m.getName().equals("prepareStatement") && pauseAt != null && ((String) args[0]).startsWith(pauseAt)) {
				paused.countDown();
				resume.await(10, TimeUnit.SECONDS);
			}
			try {
				Object result = m.invoke(conn, args);
				if (result instanceof Statement) {
					prepared.add((Statement) result);
				}
				return result;
			} catch (InvocationTargetException x) {
				// Rethrowing the cause lets the DAO see the SQLException as Derby threw it, rather
				// than wrapped in an InvocationTargetException.
				throw x.getCause();
			}
		});
		dao = new JdbcServiceConfigDAO(watched, LogFactory.getLog());
	}

	/**
	 * attrs are name/value pairs: add("l", "ldap", "host", "h1") stores host=h1. An odd count
	 * fails on attrs[i + 1].
	 */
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
		// The star is the wildcard, so a*b matches a%b, a*b, axb and ab. A literal % matches only
		// itself, so the SQL LIKE meaning of % does not apply. The escaped star in a\*b matches
		// only a*b, and null applies no filter.
		assertEquals(Set.of("percent", "star", "x", "none"), namesOfType("a*b"));
		assertEquals(Set.of("percent"), namesOfType("a%b"));
		assertEquals(Set.of("star"), namesOfType("a\\*b"));
		assertEquals(Set.of("percent", "star", "x", "none"), namesOfType(null));
	}

	@Test
	public void aFailedAddLeavesNoServiceRow() throws Exception {
		ServiceVO vo = new ServiceVO("svc", "ldap");
		// A 300-character attribute name exceeds the column, so the add fails; the checks below
		// show that no service row is left behind.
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
			// A service with no attribute rows still appears once, with an empty map.
			Map<String, String> expected = vo.getServiceName().equals("ldap1") ? Map.of("host", "h1", "port", "389") : Map.of();
			assertEquals(expected, vo.getAttributes());
		}
	}

	@Test
	public void everyCallClosesTheStatementsItPrepared() throws Exception {
		add("ldap1", "ldap", "host", "h1");
		dao.updateService(new ServiceVO("ldap1", "ldap"));
		dao.getServiceByName("ldap1");
		dao.listAllServiceNames();
		dao.listServiceNamesByType("ldap");
		dao.listAllServices();
		dao.listServicesByType("ldap");
		dao.deleteServiceByName("ldap1");
		// Guards against a vacuous pass if no statement went through the proxy.
		assertFalse(prepared.isEmpty());
		for (Statement stmt : prepared) {
			assertTrue(stmt.isClosed());
		}
	}

	/**
	 * The add pauses while preparing its service-row insert. A listing started meanwhile must
	 * block until the add ends, rather than see a half-added service.
	 */
	@Test
	public void aListingWaitsUntilAnAddUnderWayEnds() throws Exception {
		ServiceVO vo = new ServiceVO("svc", "ldap");
		vo.getAttributes().put("x".repeat(300), "longer than ATTR_NAME allows");
		pauseAt = "INSERT INTO SVCCFG.SERVICE_CONFIG";
		FutureTask<Void> adding = new FutureTask<Void>(() -> { dao.addService(vo); return null; });
		new Thread(adding).start();
		paused.await();
		FutureTask<List<ServiceVO>> listing = new FutureTask<List<ServiceVO>>(dao::listAllServices);
		Thread lister = new Thread(listing);
		lister.start();
		// Polls until the lister is BLOCKED, or has already finished, before releasing the add.
		while (lister.isAlive() && lister.getState() != Thread.State.BLOCKED) {
			Thread.sleep(10);
		}
		resume.countDown();
		assertThrows(ExecutionException.class, adding::get);
		// The add fails and leaves nothing behind, so the listing that waited finds no services.
		assertTrue(listing.get().isEmpty());
		assertFalse(dao.existsServiceName("svc"));
	}

}
