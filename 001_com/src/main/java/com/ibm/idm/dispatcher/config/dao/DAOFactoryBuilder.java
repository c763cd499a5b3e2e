package com.ibm.idm.dispatcher.config.dao;

import java.io.File;
import java.util.Properties;

/**
 * Used to create a DAOFactory instance based on the values in a ConfiguratonPropertyProvider
 * instance. This class uses a SystemPropertiesProvider instance, but this can be easily 
 * changed by the calling code.
 * 
 * THREAD SAFETY: one loadConfig() is called, it is safe for multiple threads to 
 * create a DAOFactory instance.
 */
public abstract class DAOFactoryBuilder {
	
	/**
	 * Name of the file (resided in the configuration root directory)
	 * from which SystemPropertiesProvider instance will load
	 * properties.
	 */
	private static final String CONFIG_PROPERTIES_SOURCE = "solution.properties";
	
	/**
	 * @see com.ibm.idm.dispatcher.config.dao.DAOFactory
	 */
	private static final String DAO_FACTORY_CLASS_NAME = DAOFactory.class.getName();
	
	/**
	 * @see com.ibm.idm.dispatcher.config.dao.DAOFactory
	 */
	private static final String PROPNAME_DAO_FACTORY_CLASS = DAO_FACTORY_CLASS_NAME + ".classname";
	
	/**
	 * @see com.ibm.idm.dispatcher.config.dao.DAOFactory
	 */
	private static final String PROPVAL_DEFAULT_DAO_FACTORY_CLASS = DefaultDAOFactory.class.getName();
	
	/**
	 * Root path in the filesystem where configuration files and additional
	 * information about the DAO instances can be found.
	 */
	private static String configRootPath = new File(".").getAbsolutePath();
	
	/**
	 * Provides the bootstrapping properties -- the properties that allow us to open a 
	 * connection to the persistent store for the rest of the configuration.
	 * This is initialized at Class load time. If it is to be initialized with a 
	 * non-default value, it must be at the start of the JVM session.
	 */
	private static ConfigPropertyProvider propProvider = new SystemPropertiesProvider(new File(configRootPath, CONFIG_PROPERTIES_SOURCE));
	
	/**
	 * Builder's configuration properties. These properties aren't that specific to the 
	 * instances to which they get passed and they can be used to create and communicate 
	 * with just about any relevant DAO implementation. <p>
	 * 
	 * Implementing DAOs can expect to be passed these properties.
	 */
	private static Properties configProps = propProvider.getProperties();
	
	static {
		// This default is set at class load, so the factory class property is present even before
		// loadConfig is called.
		if (configProps.getProperty(PROPNAME_DAO_FACTORY_CLASS) == null) {
			configProps.setProperty(PROPNAME_DAO_FACTORY_CLASS, PROPVAL_DEFAULT_DAO_FACTORY_CLASS);
		}
	}
	
	/**
	 * No instances are created. All state is static and shared by every caller in the classloader.
	 */
	private DAOFactoryBuilder() {}
	
	/**
	 * Sets the resource that, thereafter, will be used as the source for configuration properties.
	 * 
	 * @param cpp DAOFactoryBuilder will use this object's #getProperties method to populate 
	 * the configuration properties. This parameter cannot be <code>null</code>.
	 */
	public static void setPropertyProvider(ConfigPropertyProvider cpp) {
		if (cpp == null) throw new IllegalArgumentException();
		// The new provider takes effect only on the next loadConfig. Until then configProps still
		// holds the properties from the previous provider.
		propProvider = cpp;
	}
	
	/**
	 * Loads the configuration properties. Subsequent calls to the createDAOFactory family of
	 * methods will use the properties loaded by this call. The next call to #loadConfig will 
	 * <em>not</em> affect the behavior of the earlier createDAOFactory instances.
	 * <p> 
	 * 
	 * This method must be called before any call to createDAOFactory. If this method is called more 
	 * than one time, only the most recent call has any effect on subsequent calls to createDAOFactory. Cfg properties
	 * are the responsibility of the client code. See the setProperty family of properties in the
	 * Properties class for details.
	 * <p>
	 * 
	 * @see java.util.Properties
	 */
	public static void loadConfig() throws  ConfigLoadException{
		if (propProvider == null) throw new IllegalStateException();
		// This replaces the shared properties reference. Factories created earlier received their
		// own copy, so they keep their old settings.
		configProps = propProvider.getProperties();
		// The same default as the static block is applied, because a newly set provider may omit
		// the factory class name.
		if (configProps.getProperty(PROPNAME_DAO_FACTORY_CLASS) == null) {
			configProps.setProperty(PROPNAME_DAO_FACTORY_CLASS, PROPVAL_DEFAULT_DAO_FACTORY_CLASS);
		}
	}
	
	/**
	 * Answers the class to be used to create the DAOFactory instance. The DAOFactory instance created
	 * by the builder will depend on the current contents of the configuration properties.
	 * @return Class impl of DAOFactory. This method never returns null.
	 * @throws DAOFactoryCreationException if a problem occurs while searching for the 
	 * DAOFactory implementation specified in the current config properties. 
	 */
	private static Class<? extends DAOFactory> getDAOFactoryClass() throws DAOFactoryCreationException {
		// The property was given a default by the static block or by loadConfig, so the name
		// passed on is normally non-null.
		return getDAOFactoryClass(configProps.getProperty(PROPNAME_DAO_FACTORY_CLASS));
	}
	
	/**
	 * Answers the class with the specified name as the DAOFactory impl. The DAOFactory instance created
	 * by the builder will depend on the impl identified by the clsName parameter and the 
	 * current contents of the config  properties. 
	 * 
	 * The <code>clsName</code> parameter must not be <code>null</code>.
	 * @param clsName the fully-qualified name of the DAOFactory impl.
	 * @throws DAOFactoryCreationException if a problem occurs while searching for the 
	 * DAOFactory implementation specified in the parameter. 	
	 * @return the Class object for the DAOFactory impl. This method never returns <code>null</code>.
	 * Instance creation should be managed by calling client code.
	 */
	public static Class<? extends DAOFactory> getDAOFactoryClass(String clsName) throws DAOFactoryCreationException {
		// Null and empty names fail with IllegalArgumentException, not
		// DAOFactoryCreationException.
		if (clsName == null) throw new IllegalArgumentException();
		if (clsName.length() == 0) throw new IllegalArgumentException();
		Class<? extends DAOFactory> result = null;
		try {
			// Class.forName loads and initializes the class through the loader that defined
			// DAOFactoryBuilder.
			Class<?> cls = Class.forName(clsName);
			// asSubclass throws ClassCastException when the named class does not implement
			// DAOFactory. That failure and a missing class are both wrapped for the caller.
			result = cls.asSubclass(DAOFactory.class);
		} catch (ClassNotFoundException e) {
			throw new DAOFactoryCreationException(e);
		} catch (ClassCastException e) {
			throw new DAOFactoryCreationException(e);			
		}
		return result;
	}
		
	/**
	 * Creates an instance of the DAOFactory from the configuration properties in the builder
	 * @return a DAOFactory instance. This method never returns <code>null</code>.
	 * @throws DAOFactoryCreationException 
	 */
	public static DAOFactory createDAOFactory() throws DAOFactoryCreationException {
		Class<? extends DAOFactory> cls = getDAOFactoryClass();
		return createDAOFactory(cls);
	}

	/** 
	 * Creates an instance of the DAOFactory from the classname and 
	 * configuration properties in the builder
	 * @return a DAOFactory instance. This method never returns <code>null</code>.
	 * @param clsName the fully-qualified name of the desired DAOFactory impl. 
	 * @throws DAOFactoryCreationException if the desired instance cannot be created.
	 */
	public static DAOFactory createDAOFactory(String clsName) throws DAOFactoryCreationException {
		Class<? extends DAOFactory> cls = getDAOFactoryClass(clsName);
		return createDAOFactory(cls);
	}
	
	/**
	 * Creates an instance of the DAOFactory impl class, passing it a copy of the builder's
	 * current configuration properties.
	 * <p>
	 * 
	 * The <code>cls</code> parameter must not be <code>null</code>. And it must 
	 * accept the default constructor. The configuration for DAO instances needs to be easily
	 * modifiable, so this method uses the default constructor on <code>cls</code> and,
	 * not a constructor that takes a Properties object.
	 *  
	 * @param cls the desired DAOFactory impl class. 
	 * This must not be <code>null</code>.
	 * @return a DAOFactory instance. This method never returns <code>null</code>. 
	 * @throws	DAOFactoryCreationException anything that prevent creation of the DAO
	 * instance will be wrapped in this exception and raised to the caller. 
	 */
	public static DAOFactory createDAOFactory(Class<? extends DAOFactory> cls) throws DAOFactoryCreationException {
		if (cls == null) throw new IllegalArgumentException();
		DAOFactory result = null;
		try {
			// Class.newInstance requires an accessible no-argument constructor. Any exception
			// thrown by that constructor propagates unwrapped, even a checked one.
			result = cls.newInstance();
		} catch (IllegalAccessException e) {
			throw new DAOFactoryCreationException(e);
		} catch (InstantiationException e) {
			throw new DAOFactoryCreationException(e);
		}
		// The factory gets a copy, so its changes do not leak into the shared builder properties.
		// Note that putAll copies only the table entries, not any Properties defaults.
		Properties p = new Properties();
		p.putAll(configProps);
		// Properties and log are both set before the factory is returned, so callers never see a
		// half-configured instance.
		result.setConfigProperties(p);
		result.setLog( com.ibm.idm.dispatcher.log.LogFactory.getLog() );
		return result;
	}
}
