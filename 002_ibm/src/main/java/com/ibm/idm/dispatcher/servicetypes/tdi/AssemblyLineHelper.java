/*
 * Builds a static, class-locked cache of profile information from service.def files found under a
 * base directory, and answers lookups by profile name. Loading walks the directory tree and parses
 * each file into a descriptor. For each operation in it, ItdiServiceTrans produces operation
 * definitions, and these are copied into OperationInfo objects: the assembly line name, inputs,
 * dispatcher parameters, and connector attributes merged by name. Every public method is
 * synchronized on the class, so lookups wait for a running load to finish. Entries are keyed by
 * lowercase profile name and are never removed; a later load of the same name replaces the entry.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.idm.dispatcher.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class AssemblyLineHelper {
	private static final String	SERVICEDEF				= "service.def";
	private static final String	ENVIRONMENT_VARIABLE	= "$";

	/**
	 * The private helpers touch this map only from inside the synchronized load method, so every
	 * access happens under the class lock.
	 */
	private static HashMap<String, ProfileInformation>	profileMap	= new HashMap<String, ProfileInformation>();

	public static synchronized Set<String> getProfileNames() {
		// A copy is returned so callers can iterate without holding the lock and without seeing
		// later loads.
		return new HashSet<String>(profileMap.keySet());

	}
	public static synchronized void loadAssemblyLineInformation(String basePath) {
		LogFactory.getLog().info("Loading AL info " + basePath);
		ArrayList<String> serviceDefPaths = new ArrayList<String>();
		File file = new File(basePath);
		// A missing path or a plain file gives an empty list, so nothing is loaded and no error is
		// raised.
		if (file.isDirectory()) {
			AssemblyLineHelper.scanDirectory(file, serviceDefPaths);

		}
		AssemblyLineHelper.loadAssemblyLineInformation(serviceDefPaths);
	}

	/**
	 * Recurses depth-first, collecting files named service.def in any letter case. File.listFiles
	 * gives no order guarantee, so which file wins for a duplicate profile name is not fixed. A
	 * directory that cannot be listed is skipped.
	 */
	private static void scanDirectory(File dirFile, Collection<String> serviceDefPaths) {
		File[] list = dirFile.listFiles();
		if (list == null) {
			return;
		}
		for (File file : list) {

			LogFactory.getLog().info("Scanning service def info at: " + file.getName());
			if (file.isFile() && file.getName().equalsIgnoreCase(SERVICEDEF)) {
				String path = file.getPath();
				serviceDefPaths.add(path);

			} 
			else if (file.isDirectory()) {
				scanDirectory(file, serviceDefPaths);
			}

		}
	}

	private static void loadAssemblyLineInformation(Collection<String> serviceDefPaths) {
		for (String serviceDefPath : serviceDefPaths) {
			try {
				LogFactory.getLog().info("loading AL info from " + serviceDefPath);
				InputStreamReader isr = new InputStreamReader(new FileInputStream(serviceDefPath), StandardCharsets.UTF_8);
				ServiceDefTransformer sdf = new ServiceDefTransformer(isr);
				ServiceDefDescriptor sdd = sdf.getDescriptor();
				// If the profile name is null, the lowercase call below throws; the catch at the
				// end of the loop logs it and the file is skipped.
				String profileName = sdd.getParameter("profilename");
				String accountObjectClass = sdd.getParameter("accountclass");
				ProfileInformation pi = new ProfileInformation(profileName, accountObjectClass);
				// The profile is stored before its operations are read, so if a later step throws,
				// the map keeps it with only the operations copied so far.
				profileMap.put(profileName.toLowerCase(), pi);
				Collection<ServiceDefOperation> opDescriptors = sdd.getOperationDescriptors();
				for (ServiceDefOperation opDescriptor : opDescriptors) {
					// A fresh translator is used per operation descriptor; its table holds the
					// definition under each of its normalized names, so an operation with two
					// names leads to two createOperationInfo calls.
					ItdiServiceTrans ist = new ItdiServiceTrans();
					ist.parse(opDescriptor.toXML());
					Hashtable serviceOpTable = ist.operationTable;
					for (Object key : serviceOpTable.keySet()) {
						OperationInfo opInfo = pi.createOperationInfo(key.toString());
						OperationDefinitionType odt = (OperationDefinitionType) serviceOpTable.get(key);
						opInfo.setAssemblyLineName(odt.getAssemblyLine());
						opInfo.setAssemblyLineOpImplName(odt.getCn());
						SearchableVector sv = odt.getInput();
						for (int i = 0; i < sv.size(); i++) {
							MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) sv.get(i);
							opInfo.addInput(mapping.getName(), mapping.getSource());
						}
						sv = odt.getDispatcherParameter();
						for (int i = 0; i < sv.size(); i++) {
							MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) sv.get(i);
							AssemblyLineAttributeInformation attInfo = new AssemblyLineAttributeInformation(mapping.getName());
							// Defaults starting with "$" are not stored as values, but the
							// attribute itself is still added.
							if (mapping.get_default() != null && !mapping.get_default().startsWith(ENVIRONMENT_VARIABLE)) {
								attInfo.setDefaultValue(mapping.get_default());
							}
							opInfo.addAttribute(attInfo);
							if (mapping.getSource() != null) {
								opInfo.addAttributeSource(mapping.getSource(), attInfo);
							}
						}
						// Connector input, parameter and dispatcher-parameter mappings are all
						// merged the same way, keyed by attribute name.
						sv = odt.getConnector();
						for (int i = 0; i < sv.size(); i++) {
							ConnectorType connector = (ConnectorType) sv.get(i);
							SearchableVector cInputV = connector.getInput();
							String connName = connector.getName();
							for (int j = 0; j < cInputV.size(); j++) {
								MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) cInputV.get(j);
								AssemblyLineHelper.addConnectorAttributeToOpInfo(mapping, opInfo, connName);
							}
							SearchableVector cParameterV = connector.getParameter();
							for (int j = 0; j < cParameterV.size(); j++) {
								MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) cParameterV.get(j);
								AssemblyLineHelper.addConnectorAttributeToOpInfo(mapping, opInfo, connName);
							}
							SearchableVector cDispatcherParameterV = connector.getDispatcherParameter();
							for (int j = 0; j < cDispatcherParameterV.size(); j++) {
								MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) cDispatcherParameterV.get(j);
								AssemblyLineHelper.addConnectorAttributeToOpInfo(mapping, opInfo, connName);
							}
						}
					}
				}
			}
			catch (Exception ex) {
				LogFactory.getLog().warn(ex.getMessage(), ex);

			}
		}
	}

	/**
	 * Merges one connector mapping into the operation by attribute name. If the name is already
	 * held by an attribute that is not connector information, the mapping is dropped. Otherwise
	 * the connector name is added once, and a default turns the entry into a
	 * ConnectorDefaultAttribute that shares the same connector-name list. Example: connector A
	 * maps uid without a default, then connector B maps uid with default x; the result is a
	 * default attribute for uid with connectors [A, B] and default x.
	 */
	private static void addConnectorAttributeToOpInfo(MappedFieldDefinitionType mapping, OperationInfo opInfo, String connName) {

		ConnectorAttributeInformation attInfo = null;
		if (opInfo.containsAttribute(mapping.getName())) {
			if (opInfo.getAttribute(mapping.getName()) instanceof ConnectorAttributeInformation) {
				attInfo = (ConnectorAttributeInformation) opInfo.getAttribute(mapping.getName());
			}

		} else {
			attInfo = new ConnectorAttributeInformation(mapping.getName());
		}
		if (attInfo != null) {
			LogFactory.getLog().debug("Adding ConnectorAttributeInformation: " + connName + " " + mapping.getName());
			if (!attInfo.containsConnector(connName)) {
				LogFactory.getLog().debug("Adding connector name to info: " + connName);
				attInfo.addConnectorName(connName);
			}
			if (mapping.get_default() != null) {
				ConnectorDefaultAttribute cai = new ConnectorDefaultAttribute(attInfo.getAttName());
				cai.setConnectoNames(attInfo.getConnectorNames());
				cai.setDefaultValue(mapping.get_default());
				attInfo = cai;
			}
			if (mapping.getSource() != null) {
				opInfo.addAttributeSource(mapping.getSource(), attInfo);
			}
			opInfo.addAttribute(attInfo);
		}
	}

	/**
	 * Lookup is case-insensitive because keys are stored lowercase; an unknown name gives null and
	 * a null name throws.
	 */
	public static synchronized ProfileInformation getProfileInformation(String profileName) {
		profileName = profileName.toLowerCase();
		return profileMap.get(profileName);

	}
}
