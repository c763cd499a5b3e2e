package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.api.APIEngine;
import com.ibm.di.api.DIException;
import com.ibm.di.api.local.ConfigInstance;
import com.ibm.di.api.local.Session;
import com.ibm.di.config.interfaces.MetamergeConfig;
import com.ibm.di.dispatcher.remote.AdapterExecStatus;
import com.ibm.di.dispatcher.remote.AdapterSearchStatus;
import com.ibm.di.dispatcher.remote.exception.ALNotFoundException;
import com.ibm.di.dispatcher.rmi.TdiDispatcher;
import com.ibm.di.entry.Entry;
import com.ibm.di.exception.AdaptersException;
import com.ibm.di.server.RS;
import com.ibm.di.server.TaskCallBlock;
import com.ibm.di.server.Version;
import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FCollection;
import com.ibm.idm.collections.FCollectionImpl;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.Command;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GetObjectCommand;
import com.ibm.idm.dispatcher.NoSuchServiceTypeException;
import com.ibm.idm.dispatcher.ProvisionCommand;
import com.ibm.idm.dispatcher.ProvisionResultStatus;
import com.ibm.idm.dispatcher.ProvisioningObject;
import com.ibm.idm.dispatcher.ProvisioningSearchService;
import com.ibm.idm.dispatcher.ProvisioningService;
import com.ibm.idm.dispatcher.ProvisioningServiceException;
import com.ibm.idm.dispatcher.ResultStatus;
import com.ibm.idm.dispatcher.SearchCloseCommand;
import com.ibm.idm.dispatcher.SearchCommand;
import com.ibm.idm.dispatcher.SearchNextCommand;
import com.ibm.idm.dispatcher.SearchResultStatus;
import com.ibm.idm.dispatcher.ServiceInitializationException;
import com.ibm.idm.dispatcher.ServiceType;
import com.ibm.idm.dispatcher.StatusCommand;
import com.ibm.idm.dispatcher.StatusResultStatus;
import com.ibm.idm.dispatcher.UnsupportedProvisioningOperationException;
import com.ibm.idm.dispatcher.log.LogFactory;
import com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineAttributeInformation;
import com.ibm.idm.dispatcher.servicetypes.tdi.AssemblyLineHelper;
import com.ibm.idm.dispatcher.servicetypes.tdi.AttributeInformation;
import com.ibm.idm.dispatcher.servicetypes.tdi.ConnectorAttributeInformation;
import com.ibm.idm.dispatcher.servicetypes.tdi.OperationInfo;
import com.ibm.idm.dispatcher.servicetypes.tdi.ProfileInformation;

import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A provisioning service which delegates work to TDI.
 */
public class TdiProvisioningService implements ProvisioningService, ProvisioningSearchService {
	
	static final String SOLUTION_DIR  ="ADAPTER_SOLDIR";
	static final String DEFAULT_SOLUTION_DIR  =".";
	public static final String PROFILES_DIR = "/servicetypes";
	
	private static final String OBJECT_ID = "ObjectId";
	private static final String OBJECT_CLASS = "ObjectClass";
	private static final String ERUID = "eruid";
	private static final String DOLLAR_DN = "$dn";
	private static final String USER_DN = "UserDN";

	private static final String REQUEST_ID = "requestID";
	private static final String OPERATION = "OPERATION";
	private static final String AL_FS_PATH = "ALFileSystemPath";
	
	private TdiDispatcher tdiDisp;

	/**
	 * Configure the TdiProvisioningService and initialize any TDI resources that are required.
	 *
	 */
	public TdiProvisioningService() throws ProvisioningServiceException {						
		tdiDisp = createTdiDispatcher();
	}

	/**
	 * Create and initialize the TdiDispatcher
	 * @return The TdiDispatcher instance
	 */
	private TdiDispatcher createTdiDispatcher() throws ServiceInitializationException {
		TdiDispatcher result = null;
		
		try {
		   result = new TdiDispatcher();
		   //initialize assembly line server
		   Session session = APIEngine.getLocalSession();
		   // Only the first config instance of the local session is used. If there is none, the
		   // index failure is wrapped like any other error in ServiceInitializationException, so
		   // the constructor fails instead of leaving tdiDisp null.
		   ConfigInstance configInstance = session.getConfigInstances()[0];
		   MetamergeConfig metaMergeConfig = configInstance.getConfiguration();
		   
		   RS rs = RS.getServerByConfig(metaMergeConfig);
		   // The dispatcher receives the server and config before initializeALDispatcher is
		   // called. The config itself is initialized and its objects are instantiated after that
		   // call.
		   result.setItdiRS(rs);
		   result.setItdiMetamergeConfig(metaMergeConfig);
		   TdiDispatcher.setDispatcherInitialParameters();
		   result.initializeALDispatcher();
		   metaMergeConfig.initializeConfig();
		   metaMergeConfig.instantiateAllObjects();

		   // This is a static call, so it applies to the TdiDispatcher class rather than to the
		   // instance built here.
		   TdiDispatcher.setIsSecure(true);

		} catch (DIException x) {
		   throw new ServiceInitializationException(x);
		} catch (Exception x) {
		   throw new ServiceInitializationException(x);
		}		   
		return result;  
	}
	
	/**
	 * Maps a value operation to the TDI integer code: UNCHANGED 0, ADD 1, DELETE 2, REPLACE 3, and
	 * -1 for anything else.
	 */
	private int mapTdiAttributeValueOp(AttributeValue.OpType op) {
		int result = -1;
		switch (op) {
			case ADD: result = 1; break;
			case DELETE: result = 2; break;
			case REPLACE: result = 3; break;
			case UNCHANGED: result = 0; break;
			default: result = -1;
		}
		return result;
	}
	/**
	 * Maps an attribute operation to the TDI character code: ADD 'a', DELETE 'd', MODIFY 'm',
	 * UNCHANGED 'u', and 'r' for anything else.
	 */
	private char mapTdiAttributeOp(Attribute.OpType op) {
		char result = 'r';

		switch (op) {
			case ADD: result = 'a'; break;
			case DELETE: result = 'd'; break;
			case MODIFY: result = 'm'; break;
			case UNCHANGED: result = 'u'; break;
			default: result = 'r';
		}
		
		return result;
	}	

	/**
	 * Create a TDI attribute given a ProvisioningAttribute
	 * @param a The ProvisioningAttribute
	 * @return The TDI attribute
	 */
	private <E> com.ibm.di.entry.Attribute createTdiAttribute(final Attribute<? extends E> a) {
		final com.ibm.di.entry.Attribute result = new com.ibm.di.entry.Attribute(a.getName());

		result.setOper(mapTdiAttributeOp(a.getOpType()));
		// The attribute's single protected flag is passed for both arguments.
		result.setProtected(a.isProtected(), a.isProtected());
		
		//Set all the attribute values
		a.getValue().forEach(new Action<AttributeValue<? extends E>>() {
			public void action(AttributeValue<? extends E> arg) {
				// Each value keeps its own operation code, so one attribute can carry mixed adds
				// and deletes.
				result.addValue(arg.getValue(), mapTdiAttributeValueOp(arg.getOperation()));				
			}
		});
		
		return result;
	}
	
	/**
	 * Create a TDI attribute
	 * @param name The attribute name
	 * @param val The attribute value
	 * @return The TDI attribute
	 */
	private com.ibm.di.entry.Attribute createTdiAttribute(String name, String val) {
		return new com.ibm.di.entry.Attribute(name, val);
	}
	
	/**
	 * Create the TDI objectID which is comprised of the eruid attribute
	 * @param po The ProvisioningObject containing the objectID
	 * @return The FList of SPI attributes which make up the objectID
	 */
	private FList<com.ibm.di.entry.Attribute> createObjectId(ProvisioningObject po) {
		FList<com.ibm.di.entry.Attribute> result = new FListImpl<com.ibm.di.entry.Attribute>(new ArrayList<com.ibm.di.entry.Attribute>());
				
		String oid = po.getIdentifier();
		result.add(createTdiAttribute(ERUID, oid));
		
		return result;
	}

	/**
	 * Create the TDI entry that TDI will be processing. This is basically and Entry
	 * that is comprised of all of the provisioning object attributes
	 * @return A TDI Entry containing all of the input attributes
	 */
	private Entry createTdiInputEntry(final ProvisioningObject po) {
		// The order matters: eruid first, then ObjectClass, then the object's attributes, which
		// are merged into any of the same name.
		final Entry result = new Entry();
				
		//Add the objectId attributes to the Entry
		final FList<com.ibm.di.entry.Attribute> oid = createObjectId(po);
		oid.forEach(new Action<com.ibm.di.entry.Attribute>() {
			public void action(com.ibm.di.entry.Attribute a) {
				result.setAttribute(a);				
			}
		});

		//Add the object class in manually
		result.addAttributeValue(OBJECT_CLASS, po.getObjectClassname());
		
		//Add all of the attributes
		po.attributes().forEach(new Action<Attribute<String>>() {
			public void action(Attribute<String> a) {
				com.ibm.di.entry.Attribute existingAttr = result.getAttribute(a.getName());
				
				// The entry already holds eruid and ObjectClass, so an input attribute with either
				// name, or a name repeated in the input, has its values appended to the existing
				// attribute instead of replacing it.
				if (existingAttr == null) {
					result.setAttribute(createTdiAttribute(a));
				} else {
					com.ibm.di.entry.Attribute tdiAttr = createTdiAttribute(a);
					Object[] values =  tdiAttr.getValuesAV();
					for (int i=0; i<values.length; i++) {
						Object val = values[i];
						if (val instanceof com.ibm.di.entry.AttributeValue) {
							com.ibm.di.entry.AttributeValue av = (com.ibm.di.entry.AttributeValue)val;
							existingAttr.addValue(av.getValue(), av.getOper());
						} else {
							// A plain value with no per-value operation is added with code 3, the
							// same code mapTdiAttributeValueOp gives REPLACE.
							existingAttr.addValue(val, 3);
						}
					}
				}
			}
		});
		
		return result;
	}
	
	/**
	 * Create the TDI entry that TDI will be processing based off of a command
	 * @param cmd The GetObjectCommand containing the input
	 * @return A TDI Entry containing all of the input attributes
	 */
	private Entry createTdiInputEntry(GetObjectCommand cmd) {
		return createTdiInputEntry(cmd.getRequestObject());
	}
	
	/**
	 * Create the TDI entry that TDI will be processing based off of a command
	 * @param cmd The ProvisionCommand containing the input
	 * @return A TDI Entry containing all of the input attributes
	 */
	private Entry createTdiInputEntry(ProvisionCommand cmd) {
		return createTdiInputEntry(cmd.getTargetObject());
	}
	
	private ProfileInformation getProfileInfo(ServiceType svcType) throws NoSuchServiceTypeException {
		
		ProfileInformation result = AssemblyLineHelper.getProfileInformation(svcType.getName());
		if (result == null) {
			throw new NoSuchServiceTypeException(svcType.getName());
		}
		
		return result;
	}
	
	/**
	 * Get the OperationInfo for a particular request
	 * @param st The ServiceType 
	 * @param opType The operation type
	 * @param objectClass The object class (this can be null)
	 * @return The OperationInfo
	 */
	private OperationInfo getOperationInfo(ServiceType st, Command.OpType opType, String objectClass) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		OperationInfo result = null;
		
		ProfileInformation pi = getProfileInfo(st);		

		// A null or empty object class falls back to the profile's account class. Status commands
		// always pass null, so they always resolve against the account class.
		if (objectClass == null || objectClass.length() == 0) {
			objectClass = pi.getAccountClass();
		}
		
		//need to ensure that the correct assembly line type is present for read and write operations
		result = pi.getOperationInfo(opType.getId() + "-" + objectClass);
		if (result == null) {
			throw new UnsupportedProvisioningOperationException(opType.getId());
		}		
		
		return result;
	}	
	
	private OperationInfo getOperationInfo(GetObjectCommand cmd) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		return getOperationInfo(cmd.getServiceContext().getServiceType(), cmd.getOperation(), cmd.getRequestObject().getObjectClassname());
	}

	private OperationInfo getOperationInfo(ProvisionCommand cmd) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		return getOperationInfo(cmd.getServiceContext().getServiceType(), cmd.getOperation(), cmd.getTargetObject().getObjectClassname());
	}
	
	private OperationInfo getOperationInfo(StatusCommand cmd) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		return getOperationInfo(cmd.getServiceContext().getServiceType(),cmd.getOperation(), null);
	}

	private OperationInfo getOperationInfo(SearchCommand cmd) throws NoSuchServiceTypeException, UnsupportedOperationException {
		OperationInfo result = null;
		
		ProfileInformation pi = getProfileInfo(cmd.getServiceContext().getServiceType());		
		
		//need to ensure that the correct assembly line type is present for read and write operations
		result = pi.getOperationInfo(cmd.getOperation().getId());
		if (result == null) {
			throw new UnsupportedOperationException(cmd.getOperation().getId());
		}
		
		return result;
	}
	
	private void populateConnectorDetails(ConnectorAttributeInformation cai, Attribute<String> svcAtt, 
			Map<String, String> connectorList, TaskCallBlock tcb) {
	    Collection<String> conNames = cai.getConnectorNames();
	    Iterator<String> conIterator = conNames.iterator();
	    while (conIterator.hasNext()) {
		    String connectorName = conIterator.next();
			// A connector that is already in the map keeps its existing mapping. A new one is
			// mapped to its own name.
			if (connectorList.get(connectorName) == null) {
				//no mapping of connector name to connector class files exists yet
			    connectorList.put(connectorName, connectorName);
			}
			// The same parameter, using only the attribute's first value and its protected flag,
			// is set on every connector listed for this attribute.
			tcb.setConnectorParameter(connectorName, svcAtt.getName(), svcAtt.getFirstValue().getValue(), svcAtt.isProtected());
	    }
	}
	
	private void setTCBDefaultValues(FCollection<AttributeInformation> defAtts, final TaskCallBlock tcb) {
		defAtts.forEach(new Action<AttributeInformation>() {
			public void action(AttributeInformation arg) {
                if (arg.getType() == AttributeInformation.AttributeType.ASSEMBLYLINE) {
                	AssemblyLineAttributeInformation alAi = (AssemblyLineAttributeInformation)arg;
                	// An existing setting is kept, so a default never replaces a value supplied by
                	// the input or set earlier.
                	if (tcb.getALSetting(alAi.getAttName()) == null) {
                		tcb.setALSetting(alAi.getAttName(), alAi.getDefaultValue());
                	}
                }
			}
		});
	}
	private void setTCBParametersFromInput(ServiceType svcType, FList<Attribute<String>> svcAttrs, OperationInfo oi, 
			Map<String, String> connectorList, final TaskCallBlock tcb) {
		if (svcType == null) throw new IllegalArgumentException();
		if (svcAttrs == null) throw new IllegalArgumentException();
		if (oi == null) throw new IllegalArgumentException();
		if (connectorList == null) throw new IllegalArgumentException();
		if (tcb == null) throw new IllegalArgumentException();
		
		//set the assemblyline file path for the TCB
		String alPath = new StringBuilder()
				.append(System.getProperty(SOLUTION_DIR, DEFAULT_SOLUTION_DIR).replaceAll("\"", ""))
				.append(PROFILES_DIR)
				.append("/").append(svcType.getName())			
				.toString();
		// AL_FS_PATH joins that directory with the assembly line name, for example
		// "/opt/sol/servicetypes/Foo/" followed by the name. The assembly line name set below is
		// the op implementation name instead.
		tcb.setALSetting(AL_FS_PATH, (alPath + "/" + oi.getAssemblyLineName())); //set as real path
		tcb.setAssemblyLineName(oi.getAssemblyLineOpImplName()); //path within the jar file
		
		//Set all the attributes for the specified operation
		svcAttrs.forEach(new Action<Attribute<String>>() {
			public void action(Attribute<String> svcAtt) {
				// Input attributes the operation info does not declare are ignored. Declared
				// attributes of any type other than ASSEMBLYLINE or CONNECTOR are ignored too.
				AttributeInformation ai = oi.getAttribute(svcAtt.getName());
				if (ai != null) {
					switch (ai.getType()) {
						case ASSEMBLYLINE:
                                              // This could be checked later, but for now it's just safe to
                                              // assume all assembly line params should be appended as is.
						 tcb.setALSetting(svcAtt.getName(), svcAtt.getFirstValue().getValue());
						  break; //set tcb AL setting					  
					  case CONNECTOR:
						    populateConnectorDetails((ConnectorAttributeInformation)ai, svcAtt, connectorList, tcb);
						    break;
				      default: break; //do nothing
               	}
			}
		}
		});
		
		//Set all of the default values for attributes that were not supplied by the input
		setTCBDefaultValues(new FCollectionImpl<AttributeInformation>(oi.values()), tcb);
	}
	
	/**
	 * Set any required task call block parameters from the provisioning command
	 * @param cmd The original Command that contains the input parameters from which any required TCB parameters will be obtained.
	 * @param tcb The TaskCallBlock to populate
	 */
	private void setTCBParametersFromInput(ProvisionCommand cmd, Map<String, String> connectorList, TaskCallBlock tcb) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		setTCBParametersFromInput(cmd.getServiceContext().getServiceType(), cmd.getServiceContext().attributes(), getOperationInfo(cmd), connectorList, tcb);
	}	
	
	private void setTCBParametersFromInput(StatusCommand cmd, Map<String, String> connectorList, TaskCallBlock tcb) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		setTCBParametersFromInput(cmd.getServiceContext().getServiceType(), cmd.getServiceContext().attributes(), getOperationInfo(cmd), connectorList, tcb);
	}
	
	private void setTCBParametersFromInput(SearchCommand cmd, Map<String, String> connectorList, TaskCallBlock tcb) throws NoSuchServiceTypeException, UnsupportedOperationException {
		setTCBParametersFromInput(cmd.getServiceContext().getServiceType(), cmd.getServiceContext().attributes(), getOperationInfo(cmd), connectorList, tcb);
	}	
	
	private void setTCBParametersFromInput(GetObjectCommand cmd, Map<String, String> connectorList, TaskCallBlock tcb) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		setTCBParametersFromInput(cmd.getServiceContext().getServiceType(), cmd.getServiceContext().attributes(), getOperationInfo(cmd), connectorList, tcb);
	}
	
	/**
	 * Create the TDI TaskCallBlock
	 * @return The TaskCallBlock for the request
	 */
	private TaskCallBlock createTdiTCB(GetObjectCommand cmd, Map<String, String> connectorList) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		TaskCallBlock result = new TaskCallBlock();		
		// The request id and operation id go into the TCB properties before the operation's
		// parameters are added.
		result.setProperty(REQUEST_ID, cmd.getRequestId());
		result.setProperty(OPERATION, cmd.getOperation().getId());
		setTCBParametersFromInput(cmd, connectorList, result);
		return result;
	}

	/**
	 * Create the TDI TaskCallBlock
         * @param connectorList Map of all connectors used to dispatch the request
	 * @return The TaskCallBlock for the request
	 */
	private TaskCallBlock createTdiTCB(StatusCommand cmd, Map<String, String> connectorList) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		TaskCallBlock result = new TaskCallBlock();		
		result.setProperty(REQUEST_ID, cmd.getRequestId());
		result.setProperty(OPERATION, cmd.getOperation().getId());
		setTCBParametersFromInput(cmd, connectorList, result);
		return result;
	}	
	
	/**
	 * Create the TDI TaskCallBlock
         * @param connectorList Map of all connectors used to dispatch the request
	 * @return The TaskCallBlock for the request
	 */
	private TaskCallBlock createTdiTCB(ProvisionCommand cmd, Map<String, String> connectorList) throws NoSuchServiceTypeException, UnsupportedProvisioningOperationException {
		TaskCallBlock result = new TaskCallBlock();		
		result.setProperty(REQUEST_ID, cmd.getRequestId());
		result.setProperty(OPERATION, cmd.getOperation().getId());
		setTCBParametersFromInput(cmd, connectorList, result);
		return result;
	}
	
	private TaskCallBlock createTdiTCB(SearchCommand cmd, Map<String, String> connectorList) throws NoSuchServiceTypeException {
		TaskCallBlock result = new TaskCallBlock();		
		result.setProperty(REQUEST_ID, cmd.getRequestId());
		result.setProperty(OPERATION, cmd.getOperation().getId());
		
		//add the operation
		TdiDispatcher.logMessage("DEBUG", "SearchFilter: " + cmd.getFilter());

                // The operation property was already set to the command's operation id above; it
                // is overwritten here, so a search assembly line always sees "search" as its
                // operation.
                result.setProperty(OPERATION, "search");
                
		result.setProperty("searchFilter", cmd.getFilter());
		result.setALSetting("ldapSearchFilter", cmd.getFilter());
		result.setALSetting("searchFilter", cmd.getFilter());
		
		// Service attributes are applied after the filter settings, so an assembly-line attribute
		// declared as "searchFilter" in the operation info replaces the command's filter in the AL
		// settings. The defaults step runs last and never overwrites either value.
		setTCBParametersFromInput(cmd, connectorList, result);
		return result;
	}
	
	/**
	 * Perform a provisioning operation.
	 * The actual work will be delegated to a TDI Assembly Line and will then delegate to the appropriate connector.
	 * @param cmd The Command which have the necessary information to perform the action
	 * @return The ResultStatus associated with executing the Command
	 */
	private ProvisionResultStatus provision(ProvisionCommand cmd) {
		LogFactory.getLog().debug("Entered TdiProvisioningService provision method with operation type: " + cmd.getOperation().toString());
		
		ProvisionResultStatus result = null;
		String alName = "";
		// Every failure is turned into a result status, so this method never throws and never
		// returns null. If the failure happens before the TCB is built, alName stays at its
		// initial value in the error arguments.
		try {
			Hashtable<String, String> connectorList = new Hashtable<String, String>();
			
			//Assembly line context - the most important part
			TaskCallBlock newTcb = createTdiTCB(cmd, connectorList);
			
			//Initial working Entry that the assembly line will be processing
			Entry alInput = createTdiInputEntry(cmd);
			newTcb.setInitialWorkEntry(alInput);
			alName = newTcb.getAssemblyLineName();

			//For debug
			TdiDispatcher.dumpEntry(newTcb);
			TdiDispatcher.dumpEntry(alInput);
			AdapterExecStatus alStatus = tdiDisp.executeALRequest("test", alName, newTcb, connectorList);
			result = new TdiProvisionResultStatus(alStatus);
		} catch (ALNotFoundException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", errArgs);
			result.setException(e);
		} catch (AdaptersException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (RemoteException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (ProvisioningServiceException e) {
			// The service exception is wrapped directly, with no AL_NOT_FOUND or FAIL_EXECUTE_AL
			// message key.
			result = e instanceof UnsupportedProvisioningOperationException ? new TdiProvisionResultStatus((UnsupportedProvisioningOperationException) e) : new TdiProvisionResultStatus(e);
			result.setException(e);
		} catch (Exception e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiProvisionResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);			
		}
		
		return result;
	}	

	/**
	 * Execute the provisioning command
	 * @param cmd The provisioning command to execute
	 * @return The ResultStatus which describes the information from executing the provisioning command.
	 */
	public ProvisionResultStatus execute(ProvisionCommand cmd) {
	    return provision(cmd);					
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	public StatusResultStatus execute(StatusCommand cmd) throws ProvisioningServiceException {
		LogFactory.getLog().debug("Entered TdiProvisioningService status method with operation type: " + cmd.getOperation().toString());
		
		StatusResultStatus result = null;
		String alName = "";
		try {
			Hashtable<String, String> connectorList = new Hashtable<String, String>();
			
			// Assembly line context - the most important part
			TaskCallBlock newTcb = createTdiTCB(cmd, connectorList);
			// Status requests get no initial work entry; the assembly line runs on the TCB alone.
			newTcb.setProperty(REQUEST_ID, cmd.getRequestId());
			
			// for debug
			TdiDispatcher.dumpEntry(newTcb);
			alName = newTcb.getAssemblyLineName();
			AdapterExecStatus alStatus = tdiDisp.executeALRequest("test", alName, newTcb, connectorList);
			if (alStatus.getEntry() != null) {
			    LogFactory.getLog().debug("Got status attributes from adapter");
			    TdiDispatcher.dumpEntry(alStatus.getEntry());
			}
			result = new TdiStatusResultStatus(alStatus);
			// put version number in attributes
			if (!result.getStatusAttributes().containsKey("eradapterdispatcherversion")) {
			    result.getStatusAttributes().put("eradapterdispatcherversion", new GenericAttribute<String>("eradapterdispatcherversion", tdiDisp.getVersion()));
			}
			// Put TDI version in attributes
			if (!result.getStatusAttributes().containsKey("eradaptertdiversion")) {
			    result.getStatusAttributes().put("eradaptertdiversion", new GenericAttribute<String>("eradaptertdiversion", Version.version()));
			}
		} catch (ALNotFoundException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			result = new TdiStatusResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", errArgs);
			result.setException(e);
		} catch (AdaptersException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiStatusResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (RemoteException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiStatusResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
		} catch (ProvisioningServiceException e) {
			result = new TdiStatusResultStatus(e);
			result.setException(e);
		} catch (Exception e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiStatusResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);			
		}
	    return result;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public SearchResultStatus execute(SearchCommand cmd) throws ProvisioningServiceException {
		SearchResultStatus result = null;
		String alName = "";
		try {
			Hashtable<String, String> connectorList = new Hashtable<String, String>();
			
			//Assembly line context - the most important part
			TaskCallBlock newTcb = createTdiTCB(cmd, connectorList);
			newTcb.setProperty(REQUEST_ID, cmd.getRequestId());

			//For debug
			TdiDispatcher.dumpEntry(newTcb);
			alName = newTcb.getAssemblyLineName();
			// Unlike get-object requests, this starts a search and passes the command's maximum
			// result set size.
			AdapterSearchStatus alStatus = tdiDisp.executeALSearchStart("test", alName, newTcb, connectorList, cmd.getMaxResultSetSize());
			result = new TdiSearchResultStatus(alStatus);
		} catch (ALNotFoundException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", errArgs);
			result.setException(e);
		} catch (AdaptersException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (RemoteException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
		} catch (ProvisioningServiceException e) {
			result = new TdiSearchResultStatus(e);
			result.setException(e);
		} catch (Exception e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		}
	    return result;
	}
	
	public SearchResultStatus execute(SearchNextCommand cmd) throws ProvisioningServiceException {
		SearchResultStatus result = null;
		String alName = "";
		try {
			// No assembly line name is known for a continued search, so the error arguments begin
			// with the empty alName.
			AdapterSearchStatus alStatus = tdiDisp.executeALSearchNext(cmd.getSearchContext().getSearchHandle());
			result = new TdiSearchResultStatus(alStatus);
		} catch (AdaptersException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (RemoteException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (Exception e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);			
		}	    
		
	    return result;
	}
	
	public ResultStatus execute(SearchCloseCommand cmd) throws ProvisioningServiceException {
		ResultStatus result = null;
		String alName = "";
		try {
			tdiDisp.executeALSearchClose(cmd.getSearchContext().getSearchHandle());
			result = new TdiSearchCloseResultStatus();
		} catch (AdaptersException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (RemoteException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (Exception e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);			
		}		
	    return result;
	}
	
	private boolean isAccountClass(ProvisioningObject po, ServiceType st) {
		boolean result = false;
		
		try {
			ProfileInformation pi = getProfileInfo(st);
			if (pi != null &&
					pi.getAccountClass() != null &&
					pi.getAccountClass().length() > 0 &&
					pi.getAccountClass().equals(po.getObjectClassname())) {
				result = true;
			}
		} catch (NoSuchServiceTypeException x) {
			result = false;
		}	
		
		return result;
	}
	/**
	 * Create the search filter for an object 
	 * @param po The ProvisioningObject 
	 * @param st The ServiceType for the object
	 * @return The search filter which will uniquely identify the object (null if the search filter cannot be determined)
	 */
	@Override
	public String createSearchFilter(ProvisioningObject po, ServiceType st) {
		if (po == null) throw new IllegalArgumentException(); 
		if (st == null) throw new IllegalArgumentException();
		
		String result = null;

		// An identifier matching the profile's account class yields "(eruid=jdoe)" for identifier
		// "jdoe". Any other class yields "(&($dn=<identifier>)(objectclass=<class>))". The
		// identifier and class are written as given.
		if (isAccountClass(po, st)) {
			// Returns null when the identifier is null or empty. Non-account objects also need a
			// non-empty object class.
			if (po.getIdentifier() != null && po.getIdentifier().length() > 0) {
				StringWriter sw = new StringWriter();
				sw.write("(");
				sw.write(ERUID);
				sw.write("=");
				sw.write(po.getIdentifier());			
				sw.write(")");			
				result = sw.toString();
			}
		}  else {
			if (po.getIdentifier() != null && po.getIdentifier().length() > 0
					&& po.getObjectClassname() != null && po.getObjectClassname().length() > 0) {
				StringWriter sw = new StringWriter();
				sw.write("(&(");
				sw.write(DOLLAR_DN);
				sw.write("=");
				sw.write(po.getIdentifier());			
				sw.write(")(");		
				sw.write(OBJECT_CLASS.toLowerCase());
				sw.write("=");
				sw.write(po.getObjectClassname());	
				sw.write("))");
				result = sw.toString();
			}			
		}		
		return result;
	}
	
	@Override
	public SearchResultStatus execute(GetObjectCommand cmd) throws ProvisioningServiceException {
		SearchResultStatus result = null;
		String alName = "";
		try {
			Hashtable<String, String> connectorList = new Hashtable<String, String>();

			//Assembly line context - the most important part
			TaskCallBlock newTcb = createTdiTCB(cmd, connectorList);
			
			//Initial working Entry that the assembly line will be processing
			Entry alInput = createTdiInputEntry(cmd);			
			newTcb.setInitialWorkEntry(alInput);

			alName = newTcb.getAssemblyLineName();

			//For debug
			TdiDispatcher.dumpEntry(newTcb);
			TdiDispatcher.dumpEntry(alInput);
			// A get-object request runs as a single assembly line request rather than a search
			// start, and its status is wrapped as a search result.
			AdapterExecStatus alStatus = tdiDisp.executeALRequest("test", alName, newTcb, connectorList);
			result = new TdiSearchResultStatus(alStatus);
		} catch (ALNotFoundException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.AL_NOT_FOUND", errArgs);
			result.setException(e);
		} catch (AdaptersException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (RemoteException e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);
		} catch (Exception e) {
			Vector<String> errArgs = new Vector<String>();
			errArgs.add(alName);
			errArgs.add(e.toString());
			result = new TdiSearchResultStatus("com.ibm.di.dispatcher.FAIL_EXECUTE_AL", errArgs);
			result.setException(e);			
		}
	    return result;
	}
}
