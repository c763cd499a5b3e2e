package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.dispatcher.log.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Most of this class's configuration property names include the fully qualified
 * name of this class. This convention supports two factory implementations with 
 * the same public classname in the same application (classloader). It could 
 * happen when some part of the application uses one DAOFactory class and another 
 * part uses a different classloader to instantiate a similar DAOFactory.
 */
final class DerbyDBServiceCfgFactory implements DAOFactory {
	
	/**
	 * Name of the property that identifies the URL of the database used by ServiceConfigDAO
	 * instances. <p>
	 * 
	 * @see org.apache.derby.jdbc.EmbeddedDriver  for database URL format.
	 */
	private static final String PROPNAME_JDBC_URL =
		DerbyDBServiceCfgFactory.class.getName() +
		".jdbcConnectionUrl";
	
	/**
	 * Name of the property that identifies which JDBC driver to use when connecting 
	 * the service configuration database.
	 */
	private static final String PROPNAME_JDBC_DRIVER =
		DerbyDBServiceCfgFactory.class.getName() +
		".jdbcDriver";

	/**
	 * Property name of the password that Derby uses to encrypt a database.
	 * This variable name is prefaced with the fully qualified name of this
	 * factory class to avoid conflicting with a database configuration
	 * variable with the same name.
	 */
	private static final String PROPNAME_JDBC_BOOTPASSWORD = 
		DerbyDBServiceCfgFactory.class.getName() +
		".bootPassword";

	/**
	 * Property name of the username used to connect to the database.
	 * This variable name is prefaced with the fully qualified name of this
	 * factory class to avoid conflicting with a database configuration
	 * variable with the same name.
	 */
	private static final String PROPNAME_JDBC_USER = 
		DerbyDBServiceCfgFactory.class.getName() +
		".user";
	
	/**
	 * Property name of the user password used to connect to the database.
	 * This variable name is prefaced with the fully qualified name of this
	 * factory class to avoid conflicting with a database configuration
	 * variable with the same name.
	 */
	private static final String PROPNAME_JDBC_USERPASSOWRD = 
		DerbyDBServiceCfgFactory.class.getName() +
		".userPassword";
	
	/**
	 * Default name of the database file when using <a href="http://db.apache.org/derby/docs/10.2/devguide/cdevmbedintro.html">Embedded Derby</a>
	 */
	private static final String PROPVAL_DEFAULT_DBNAME = "svcConfigDB";
	
	/**
	 * Default URL of the configuration database. The database won't be encrypted. There 
	 * is a configuration property that enables encryption. 
	 */
	private static final String PROPVAL_DEFAULT_CONN_URL =
		"jdbc:derby:" + PROPVAL_DEFAULT_DBNAME;
	
	/**
	 * Default JDBC driver to use
	 */
	private static final String PROPVAL_DEFAULT_JDBC_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
	
	/**
	 * This is the value given to dataEncryption when a boot password is configured.
	 */
	private static final String PROPVAL_TRUE = "true";
	


	/**
	 * Name of database property that enable on-disk encryption. The value of this property
	 * should be 'true' to enable encryption.
	 */
	private static final String JDBC_PROPNAME_DATA_ENCRYPTION = "dataEncryption";

	/**
	 * Name of database property that Derby uses as a password, which allows the
	 * application to locate and open an encrypted database.
	 */
	private static final String JDBC_PROPNAME_BOOTPASSWORD = "bootPassword";
	
	/**
	 * Name of the JDBC connection property that holds the username.
	 */
	private static final String JDBC_PROPNAME_USER = "user";
	
	/**
	 * Name of the JDBC connection property that holds the user password.
	 */
	private static final String JDBC_PROPNAME_PASSWORD = "password";
	
	/**
	 * Extra configuration properties used when this factory creates DAO objects.
	 */
	private Properties cfgProps = new Properties();
	
	/**
	 * This factory logs any error messages to this logger.
	 */	
	private Log log;
	
	/**
	 * DAOFactoryBuilder instantiates this class through this public no-argument constructor.
	 */
	public DerbyDBServiceCfgFactory() {
		super();
	}

	/**
	 * @return the JDBC driver that the connection should use. This method never returns
	 * <code>null</code>.
	 */
	private String getDriver() {
		String result = PROPVAL_DEFAULT_JDBC_DRIVER;
		if (cfgProps != null) {
			// The driver class name can be overridden by configuration. Otherwise the embedded
			// Derby driver is used.
			result = cfgProps.getProperty(PROPNAME_JDBC_DRIVER, PROPVAL_DEFAULT_JDBC_DRIVER);
		}
		return result;
	}
	
	/**
	 * @return JDBC options that indicate this configuration database uses encryption. Answers 
	 * an non-null, empty Properties instance if encryption is not enabled.
	 */
	private Properties getEncryptedDBUrlOptions() {
		Properties result = new Properties();
		// Only the presence of the key matters: any boot password, even an empty one, turns on
		// dataEncryption. containsKey ignores Properties defaults, whereas getProperty would
		// consult them.
		if (cfgProps.containsKey(PROPNAME_JDBC_BOOTPASSWORD)) {
			result.setProperty(JDBC_PROPNAME_DATA_ENCRYPTION, PROPVAL_TRUE);
			result.setProperty(JDBC_PROPNAME_BOOTPASSWORD, cfgProps.getProperty(PROPNAME_JDBC_BOOTPASSWORD));
		}
		return result;
	}
	
	/**
	 * @return JDBC options that indicate this configuration database requires username and password.
	 */
	private Properties getUsernamePasswordProps(){
		Properties result = new Properties();
		// User and password are added independently, so either one may be absent from the result.
		if (cfgProps.containsKey(PROPNAME_JDBC_USER)) {
			result.setProperty(JDBC_PROPNAME_USER, cfgProps.getProperty(PROPNAME_JDBC_USER));
		}
		if (cfgProps.containsKey(PROPNAME_JDBC_USERPASSOWRD)){
			result.setProperty(JDBC_PROPNAME_PASSWORD, cfgProps.getProperty(PROPNAME_JDBC_USERPASSOWRD));
		}
		
		return result;
		
	}

	/**
	 * Most JDBC providers define a Properties instance that can be passed to getConnection 
	 * rather than setting all relevant parameters in the URL -- Derby is such a provider.
	 * @return JDBC properties from the configuration properties held by this factory -- See 
	 * <a href="http://db.apache.org/derby/docs/10.2/ref/rrefboot44514.html">bootPassword</a> in
	 * the Derby documentation. 
	 */
	private Properties getJdbcProperties() {
		Properties result = new Properties();
		// The two sources use distinct keys (dataEncryption, bootPassword, user, password), so the
		// order of the merges does not matter.
		result.putAll(getEncryptedDBUrlOptions());
		result.putAll(getUsernamePasswordProps());
		return result;
	}
	
	/**
	 * @return the JDBC-formatted URL to the database managed by calls to ServiceConfigDAO
	 * instances. This method never returns <code>null</code>.
	 */
	private String getConnectionUrl() {
		StringBuffer result = new StringBuffer();
		if (cfgProps != null) {
			// Without the property, the URL is "jdbc:derby:svcConfigDB", a database named by a
			// relative path.
			result.append(cfgProps.getProperty(PROPNAME_JDBC_URL, PROPVAL_DEFAULT_CONN_URL));
		} else {
			result.append(PROPVAL_DEFAULT_CONN_URL);
		}
		return result.toString();
	}
	
	/**
	 * Make sure everything is right, and then create a connection to the
	 * database using JDBC.
	 * @return a useful JDBC Connection instance. Each ServiceConfig creates one of these 
	 * and uses it for all queries/updates. This method never returns <code>null</code>.
	 * @throws	DAOException for any error that goes wrong during creation of the 
	 * Connection object.
	 */
	private Connection createConnection() throws DAOException {
		try {
			// log is dereferenced here without a null check, so setLog must be called before a
			// connection is created.
			log.debug("Creating Derby JDBC connection");
			// Loading the driver class lets it register itself with DriverManager before
			// getConnection is called.
			Class.forName(getDriver());
			
			// debug code
			final String jdbcUrl = getConnectionUrl();
			log.debug("JDBC URL: '" + jdbcUrl + "'");
			// Credentials travel in the Properties argument rather than the URL, so the URL logged
			// above contains no passwords.
			return DriverManager.getConnection(getConnectionUrl(), getJdbcProperties());
		} catch (ClassNotFoundException x) {
			logException(x);
			// A missing driver class becomes a plain DAOException. SQL failures become
			// JdbcException. Both are logged first.
			throw new DAOException(x);
		} catch (SQLException x) {
			logException(x);
			throw new JdbcException(x); 
		}
	}

	@Override
	public ServiceConfigDAO createServiceConfigDAO() throws DAOException {
		// Every DAO created here gets its own new connection.
		return new JdbcServiceConfigDAO(createConnection(), log);
	}

	@Override
	public ServiceTypeDAO createServiceTypeDAO() throws DAOException {
		// This factory serves only service config DAOs. Service type DAOs come from
		// DefaultDAOFactory.
		throw new UnsupportedOperationException(getClass().getName() + ".createServiceTypeDAO()");		
	}

	@Override
	public Properties getConfigProperties() {
		return cfgProps;
	}

	@Override
	public void setConfigProperties(Properties p) {
		if (p == null) throw new IllegalArgumentException();		
		cfgProps = p;
	}
	
	@Override
	public void setLog(com.ibm.idm.dispatcher.log.Log l) {
		// Null is rejected here, so after any successful call the logger is set.
		if (l == null) throw new IllegalArgumentException();
		log = l;
	}

	/**
	 * Logs the exception as a warning, if a logger has been set.
	 * @param x the exception to log
	 */
	private void logException(Throwable x) {
		// If setLog was never called, the exception is not logged.
		if (log != null) {
			log.warn(x.getMessage(), x);		
		}
	}

}
