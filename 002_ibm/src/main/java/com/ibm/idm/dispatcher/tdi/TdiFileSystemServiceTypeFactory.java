/*
 * Builds ServiceType objects for the adapter profiles found on disk. The constructor loads
 * assembly line information from the solution's profiles directory into AssemblyLineHelper, and
 * every other method answers from that loaded data, so a factory must be constructed before any
 * lookup.
 */
package com.ibm.idm.dispatcher.tdi;

import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.NoSuchServiceTypeException;
import com.ibm.idm.dispatcher.ServiceType;
import com.ibm.idm.dispatcher.ServiceTypeFactory;
import com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineHelper;

import java.util.ArrayList;
import java.util.Set;

/**
 * Factory class for creating ServiceType instances based on profile names
 * 
 */
public final class TdiFileSystemServiceTypeFactory implements ServiceTypeFactory
{

	public TdiFileSystemServiceTypeFactory()
	{
		// Load assembly line information
		String solDir = System.getProperty(TdiProvisioningService.SOLUTION_DIR, TdiProvisioningService.DEFAULT_SOLUTION_DIR);
		// Quotes are removed from the solution directory property the same way
		// TdiFileSystemServiceType does it, so both build the same profiles path.
		AssemblyLineHelper.loadAssemblyLineInformation(solDir.replaceAll("\"", "") + TdiProvisioningService.PROFILES_DIR);
	}

	/**
	 * @throws NoSuchServiceTypeException
	 * @see com.ibm.idm.dispatcher.ServiceTypeFactory#createServiceType(java.lang.String)
	 */
	@Override
	public ServiceType createServiceType(String name) throws NoSuchServiceTypeException
	{
		if (name == null) {
			throw new IllegalArgumentException();
		}

		if (!isAvailable(name)) {
			throw new NoSuchServiceTypeException(name);
		}

		// The new type is named after the profile record's own profile name, not the requested
		// name.
		return new TdiFileSystemServiceType(AssemblyLineHelper.getProfileInformation(name).getProfileName());
	}

	/**
	 * @see com.ibm.idm.dispatcher.ServiceTypeFactory#getAvailableTypes()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FList<String> getAvailableTypes()
	{
		FList<String> result = new FListImpl(new ArrayList());
		Set<String> names = AssemblyLineHelper.getProfileNames();
		for (String name : names) {
			result.add(name);
		}

		return result;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ServiceTypeFactory#isAvailable(java.lang.String)
	 */
	@Override
	public boolean isAvailable(String name)
	{
		// A profile counts as available exactly when the helper returns profile information for
		// the name.
		return AssemblyLineHelper.getProfileInformation(name) != null;
	}

}
