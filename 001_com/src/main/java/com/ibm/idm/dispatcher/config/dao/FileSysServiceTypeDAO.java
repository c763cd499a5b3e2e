package com.ibm.idm.dispatcher.config.dao;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.config.ServiceTypeVO;
import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * A DAO that uses the filesystem to read service type info. <p>
 * 
 * Assumes the directory structure:
 * <pre>
 *    m_dispatcherconfig_root
 *       + servicetypes
 *          + {servicetype_name1}
 * 		       + schema.dsml
 * 		       + AssemblyLines.xml
 * 		       + AssemblyLine.{operation}.xml*
 *          + {servicetype_name2}
 *          + {servicetype_name3} ...
 *    *Additional, operation-specific assemblyline files -- the filename should be of the form:
 *    AssemblyLine.<operation>.<extension>
 *    
 *    examples are:
 *       AssemblyLines.tdi.xml
 *       AssemblyLines.idi.xml
 *       AssemblyLines.add.xml
 *       AssemblyLines.modify.xml
 *       AssemblyLines.delete.xml
 *       AssemblyLines.search.xml
 *    
 * </pre>
 * 
 * The root folder for the configuration, m_dispatcherconfig_root, is determined by 
 * the application setup.
 * <p>
 * 
 * IMPLEMENTATION NOTE: This particular implementation relies on specific classes in the 
 * classpath, but their usage is hidden through reflection. To get the same effect without 
 * reflection would imply implementing this DAO elsewhere and having it injected here.
 */
final class FileSysServiceTypeDAO implements ServiceTypeDAO {
	
	/**
	 * Fully qualified name of the classname to which information about
	 * how to process ServiceConfigVOs is kept.
	 */
	private static final String AL_LOADER_CLASS = "com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineHelper";
	
	/**
	 * Name of the directory that contains service type profiles.
	 */
	private static final String PROFILES_DIR = "servicetypes";
	
	/**
	 * Name of the DSML schema file in a service directory.
	 */
	private static final String SCHEMA_DSML = "schema.dsml";
	
	/**
	 * Name of the XML schema file in a service directory.
	 */
	private static final String SCHEMA_XML = "schema.xml";

	/**
	 * The root directory to the hierarchy of service types.
	 */
	File rootDir;
	
	/**
	 * Creates a DAO with access to the information in a specific directory.
	 * 
	 * The <code>root</code> parameter must not be <code>null</code> and must be a directory.
	 * 
	 * @param root root directory of the configuration
	 * @throws DAOException 
	 */
	FileSysServiceTypeDAO(File root) throws DAOException {
		if (root == null) throw new IllegalArgumentException();
		// The directory check happens only once, at construction. The exception message carries
		// the root's URI.
		if (! root.isDirectory()) throw new IllegalArgumentException(root.toURI().toString());

		this.rootDir = root;
	}
	
	@Override
	public ServiceTypeVO getServiceTypeByName(String name) throws DAOException {
		if (name == null) throw new IllegalArgumentException();
		if (name.length() == 0 ) throw new IllegalArgumentException();
		// The schema file lookup rejects names that escape the servicetypes directory, such as
		// "../x".
		File f = getSchemaFile(name);
		String schema = getSchema(f);
		ServiceTypeVO result = new ServiceTypeVO(name);
		result.setSchema(schema);
		return result;
	}
	
	/**
	 * Answers the ALLoader impl class. Using a separate class allows the optional loading of its code and supporting
	 * resources from a separate jar file. Maintenance benefits balance the costs of this weaker linkage.
	 * <p>
	 * 
	 * Failure to find this class isn't an error. It'll disable the TDI features of this DAO implementation.
	 * @return the ALLoader impl class, or <code>null</code> if the required class cannot be found.
	 */
	private Class<?> getALLoaderClass() {
		Class<?> result = null;
		try {
			// A missing loader class is only logged. listServiceTypes then answers an empty list.
			result = Class.forName(AL_LOADER_CLASS);
		} catch (ClassNotFoundException x) {
			LogFactory.getLog().warn(x.getMessage(), x);			
		}
		return result;
	}
	
	/**
	 * Loads information necessary for role management and TDI functions of this
	 * service type. The main job of this method is to iterate through the contents of 
	 * <code>path</code> and then populate the collaborating classes.
	 * 
	 * @see #getALLoaderClass()
	 * 
	 * @param path the fully-qualified location of the servicetypes directory in the 
	 * application configuration.
	 */
	private void loadAssemblyLineInformation(Class<?> alLoader, String path) {
		try {
			// The loader method is static and takes the path string, which is why it is invoked
			// with a null target.
			Method m = alLoader.getMethod("loadAssemblyLineInformation", String.class);
			if (m != null) 
				m.invoke(null, path);
		} catch (SecurityException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (NoSuchMethodException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (IllegalArgumentException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (IllegalAccessException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (InvocationTargetException x) {
			// InvocationTargetException wraps whatever the loader method itself threw. The error
			// is logged and listing goes on.
			LogFactory.getLog().warn(x.getMessage(), x);
		} 
	}
	
	/**
	 *  Finds out which service profiles are supported within the server instance. This method
	 *  must be called subsequent to loading the configuration
	 *  
	 *  @param alLoader Class that allows access to the list of ALLoader impls.
	 *  @see #getALLoaderClass()
	 *  @see #loadAssemblyLineInformation(Class, String)
	 *  @returns the set of profile names as understood by the information in the solution configruation
	 */
	private Set<String> getProfileNames(Class<?> alLoader) {
		Set<String> result = null;		
		try {
			// The result is cast to a raw Set. A return value that is not a Set raises
			// ClassCastException, which none of these catch blocks handles.
			Method m = alLoader.getMethod("getProfileNames");
			if (m != null) 
				result = (Set<String>) m.invoke(null);
		} catch (SecurityException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (NoSuchMethodException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (IllegalArgumentException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (IllegalAccessException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		} catch (InvocationTargetException x) {
			LogFactory.getLog().warn(x.getMessage(), x);
		}
		return result;
	}
	
	@Override
	public FList<String> listServiceTypes() throws DAOException {
		StringBuffer path = new StringBuffer();
		path.append(rootDir.getAbsolutePath());
		// For example, a root of /cfg gives the path /cfg/servicetypes, with no trailing
		// separator.
		path.append(File.separator);
		path.append(PROFILES_DIR);
		FList<String> result = new FListImpl<String>();
		final Class<?> alLoader = getALLoaderClass();
		if (alLoader != null) {
			// The loading step must run before getProfileNames, because the loader class answers
			// names from the information it has loaded.
			loadAssemblyLineInformation(alLoader, path.toString());
			Set<String> profileNames = getProfileNames(alLoader);
			// profileNames is null when reflection failed, and the result then stays empty.
			// Because the names come from a Set, no duplicates are added.
			if (profileNames != null)
				for (String name : profileNames) {
					result.add(name);
				}
		}
		return result;
	}
	
	/**
	 * Find a schema given the root directory of the configuration and the servicetype. There
	 * are multiple schema formats possible. DSML is the format of first preference. The DAO
	 * impl will search for it there first. XML Schema is the second preference.
	 * 
	 * @param svcType the servicetype for which an idi profile is requested. This method does not check svcType for null-ness.
	 * @returns the schema file for servicetype identified by the DAO's root directory and the svcType
	 * parameter. This method never returns <code>null</code>.
	 * @throws MissingSchemaException when a schema file cannot be found.
	 */
	private File getSchemaFile(String svcType) throws MissingSchemaException {
		// The check runs before any path is built. A name like "../other" fails with
		// MissingSchemaException instead of reading outside servicetypes.
		checkServiceTypeDir(svcType);
		// build the path to the servicetype's schema
		StringBuffer svcTypePath = new StringBuffer();
		svcTypePath.append(rootDir.getAbsolutePath());
		svcTypePath.append(File.separator);
		svcTypePath.append(PROFILES_DIR);
		svcTypePath.append(File.separator);
		svcTypePath.append(svcType);
		svcTypePath.append(File.separator);
		// For example, a root of /cfg and type ldap give /cfg/servicetypes/ldap/schema.dsml.
		String schemaFile = svcTypePath.toString() + SCHEMA_DSML;
		File result = new File(schemaFile);
		
		// If there is no DSML file, there must be an xml Schema file to find
		if (!result.exists()) {
			// DSML wins when both files exist. The XML schema file is tried only when no DSML file
			// is present.
			schemaFile = svcTypePath.toString() + SCHEMA_XML;
			result = new File(schemaFile);
			if (!result.exists()) {
				// The message names the XML file's URI, even though the DSML file was also looked
				// for.
				throw new MissingSchemaException(result.toURI().toString());
			}
		}
			
		return result;
	}
	
	/**
	 * Ensures that the directory for the servicetype lies within the servicetypes
	 * directory of the configuration root.
	 * 
	 * @param svcType the servicetype name.
	 * @throws MissingSchemaException when the servicetype directory lies elsewhere.
	 */
	private void checkServiceTypeDir(String svcType) throws MissingSchemaException {
		File profilesDir = new File(rootDir.getAbsoluteFile(), PROFILES_DIR);
		File svcTypeDir = new File(profilesDir, svcType);
		try {
			// Canonical paths resolve ".." and symbolic links, so the prefix test compares real
			// locations.
			String base = profilesDir.getCanonicalPath();
			String dir = svcTypeDir.getCanonicalPath();
			// The trailing separator stops a sibling such as "servicetypesX" from matching. It
			// also rejects an empty name or ".", which resolve to servicetypes itself.
			if (!dir.startsWith(base + File.separator)) {
				throw new MissingSchemaException(svcTypeDir.toURI().toString());
			}
		} catch (IOException x) {
			// Failure to canonicalize either path is reported as a missing schema.
			throw new MissingSchemaException(svcTypeDir.toURI().toString());
		}
	}
	
	@Override
	public String getSchema(File schemaFile) throws DAOException {
		if (schemaFile == null) throw new IllegalArgumentException();
		if (! schemaFile.exists()) throw new MissingSchemaException(schemaFile.toURI().toString());
		// getSchemaFile checks only existence, so a directory named schema.dsml reaches this
		// method and is rejected here.
		if (! schemaFile.isFile()) throw new MissingSchemaException(schemaFile.toURI().toString());
		String result = null;
		// FileReader decodes the file with the platform default charset.
		try (FileReader fr = new FileReader(schemaFile);
				BufferedReader br = new BufferedReader(fr)) {
			
			
			StringWriter swResult = new StringWriter();
			PrintWriter pwResult = new PrintWriter(swResult);
			String tempLine;
			while ( (tempLine = br.readLine()) != null) {
				// println ends each line with the platform line separator. The returned text can
				// therefore differ from the file's line endings, and a last line without a
				// terminator gains one.
				pwResult.println(tempLine);
			}
			pwResult.flush();
			pwResult.close();
			
			try {
				br.close();
			} catch (IOException x) {
				// A failed close is only logged, because the content has already been read in
				// full.
				LogFactory.getLog().warn(x.toString(), x);
			}
			result = swResult.toString();
			
		} catch (IOException x) {
			LogFactory.getLog().warn(x.toString(), x);
			// Read failures reach the caller wrapped in a DAOException.
			throw new DAOException(x);
		}
		return result;
	}
}
