/*
 * Represents one file-system adapter profile as a ServiceType: it keeps the profile name, obtains
 * provisioning and search services from TdiProvisioningServiceFactory, and loads the profile's
 * schema from disk. getSchema calls getSchemaFile and turns either the file text or the failure
 * into a TdiSchemaResultStatus, so schema problems reach callers as a status rather than an
 * exception.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.idm.dispatcher.MissingSchemaException;
import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningService;
import com.ibm.idm.dispatcher.ProvisioningServiceContext;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.SchemaResultStatus;
import com.ibm.idm.dispatcher.SearchContext;
import com.ibm.idm.dispatcher.ServiceType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Implementation of ServiceType for the tdi file system adapter
 * 
 */
final class TdiFileSystemServiceType implements ServiceType
{

	private String typeName;

	TdiFileSystemServiceType(String name)
	{
		// The name must be non-null because getSchemaFile builds the schema directory from it.
		if (name == null) {
			throw new IllegalArgumentException();
		}

		typeName = name;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ServiceType#createServiceInstance(com.ibm.idm.dispatcher.ProvisioningServiceContext)
	 */
	@Override
	public ProvisioningService createServiceInstance(ProvisioningServiceContext ctx) throws ProvisioningServiceException
	{
		// ctx is not consulted; the factory alone decides which service is returned.
		return TdiProvisioningServiceFactory.createProvisioningService();
	}

	/**
	 * @see com.ibm.idm.dispatcher.ServiceType#getName()
	 */
	@Override
	public String getName()
	{
		return typeName;
	}

	/**
	 * Looks for schema.dsml first and falls back to schema.xml. Both paths are under
	 * <ADAPTER_SOLDIR>/servicetypes/<name>, where the profiles are read from.
	 */
	private File getSchemaFile() throws MissingSchemaException
	{
		// Double quotes are stripped from the property value, so a quoted "/opt/sol" becomes
		// /opt/sol, followed by the profiles directory, a slash and the type name.
		String profileDir = System.getProperty(TdiProvisioningService.SOLUTION_DIR, TdiProvisioningService.DEFAULT_SOLUTION_DIR).replaceAll("\"", "") + TdiProvisioningService.PROFILES_DIR + "/" + getName();
		String schemaFilePath = profileDir + "/schema.dsml";
		File result = new File(schemaFilePath);
		// schema.dsml takes precedence; schema.xml is tried only when schema.dsml does not exist.
		if (!result.exists())
		{
			schemaFilePath = profileDir + "/schema.xml";
			result = new File(schemaFilePath);
			if (!result.exists()) {
				try {
					// The canonical path is preferred in the message; if resolving it fails, the
					// built path is reported instead.
					throw new MissingSchemaException(result.getCanonicalPath());
				}
				catch (IOException x) {
					throw new MissingSchemaException(schemaFilePath);
				}
				catch (SecurityException x) {
					throw new MissingSchemaException(schemaFilePath);
				}
			}
		}
		return result;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ServiceType#getSchema()
	 */
	@Override
	public SchemaResultStatus getSchema()
	{
		SchemaResultStatus result;

		try {
			FileReader fr = new FileReader(getSchemaFile());
			BufferedReader br = new BufferedReader(fr);
			StringWriter swResult = new StringWriter();
			PrintWriter pwResult = new PrintWriter(swResult);
			String tempLine;

			while ((tempLine = br.readLine()) != null) {
				// println ends every line with the platform line separator, so the returned text
				// may differ from the file's original line endings.
				pwResult.println(tempLine);
			}

			pwResult.flush();
			pwResult.close();

			try {
				// A failure while closing the reader is only logged; the text already read is
				// still returned as a success.
				br.close();
			}
			catch (IOException x) {
				TdiDispatcher.logMessage("WARN", x.toString());
			}

			result = new TdiSchemaResultStatus(swResult.toString());
		}
		catch (MissingSchemaException x) {
			result = new TdiSchemaResultStatus(x);
		}
		catch (IOException x) {
			result = new TdiSchemaResultStatus(x);
		}

		return result;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ServiceType#createSearchServiceInstance(com.ibm.idm.dispatcher.SearchContext)
	 */
	@Override
	public ProvisioningSearchService createSearchServiceInstance(SearchContext ctx) throws ProvisioningServiceException
	{
		return TdiProvisioningServiceFactory.createProvisioningService();
	}

}
