/*
 * Keeps a table of parsed operation definitions keyed by trimmed, lowercase operation name, and
 * turns one of them, together with a caller's service, account and operation attributes, into a
 * TaskCallBlock. parse must register an operation before buildTCB can use it; clear drops every
 * name of one definition, and AssemblyLineHelper reads the table directly. buildTCB resolves each
 * mapped field through one of the two mapAttribute overloads, which try a named source attribute
 * first and fall back to a default. replaceMultiValueAttributes and filterPassword work on single
 * attributes outside that flow.
 */
package com.ibm.idm.dispatcher.servicetypes.tdi;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.TaskCallBlock;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class maps between the parameters of a service type
 *   (its properties, its accounts fields, and the operation fields)
 *   to the fields in the Target's account.
 */

public class ItdiServiceTrans {
	/**
	 * <code>CLASS_NAME</code> The fully qualified name of the instantiable
	 * class.
	 */
	public static final String	CLASS_NAME	= ItdiServiceTrans.class.getName();
	public static final String	version		= "ItdiServiceTrans.java,v 1.2 2010/09/07 00:01:59 devuser Exp";

	public static final String	POOLIDTABLE	= "POOLIDTABLE";	
	private static final String	S_PARSINGSUCESS			= "Parsing success=";
	private static final String	S_OPR					= "opr=";
	private static final String	S_NORMLIZED				= ", normalized=";
	private static final String	S_OPERATION				= ", Operation=";
	private static final String	S_REMOVINGOPERATION		= "Removing operation=";
	private static final String	S_FOUND					= " found=";
	private static final String	S_OPERNOTFOUND			= "operation name not found:";
	private static final String	S_MAPPING				= "mapping=";
	private static final String	S_MAPPEDOATT			= "mapped Operation attribute=";
	private static final String	S_MAPPEDAATT			= "mapped Account attribute=";
	private static final String	S_OVERRIDEAATT			= "override Account attribute=";
	private static final String	S_MAPPEDATT				= "mapped attribute=";
	private static final String	S_OPERINPVSIZE			= "operation/inputV size=";
	private static final String	S_OPERPARVSIZE			= "operation/parameterV size=";
	private static final String	S_OPERDISVSIZE			= "operation/dispatcherParameterV size=";
	private static final String	S_OPERCONVSIZE			= "operation/connectorV size=";
	private static final String	S_CONINPVSIZE			= "connector/cInputV size=";
	private static final String	S_CONPARVSIZE			= "connector/cParameterV size=";
	private static final String	S_CONNAME				= "conn_name=";
	private static final String	S_CONDISPVSIZE			= "connector/cDispatcherParameterV size=";
	private static final String	S_FOUNDPOOLID			= "Found POOLID=";

	private static final String	S_SETTINGCONPAR			= "Setting connectorParameter dispatcherParam";
	private static final String	S_IWE					= "IWE=";
	private static final String	S_POOLIDTABLESIZE		= "PoolIDTable.size()=";
	private static final String	S_PARSED				= "parsed=";
	private static final String	S_SETTINGEVAL			= "setting eval=";
	private static final String	S_ATTR					= "attribute=";
	private static final String	S_MISSINGSOURCEANDDEFAULT			= "Neither source or default is specified";
	private static final String	S_MISSINGPARSEDEF		= "ParedDefault missing";
	private static final String	S_INVALIDOBJECTCODE		= "Invalid Object code (neither of OO, AO, SO) in default entry: ";
	private static final String	S_DELETEVALUEDOESNTEXIST	= "Value mark for deletion is not on the list: ";
	private static final String	S_INVALITVALUEOPERATION		= "Invalid attribute value operation: ";

	/**
	 * Substrings that filterPassword looks for in the lowercased attribute name.
	 */
	private static final String	PWD_Strings[]	= { "pwd", "pass",
			"paswd" };

	/**
	 * Package-private so AssemblyLineHelper can read it; a definition with several names is stored
	 * once under each name.
	 */
	Hashtable					operationTable	= null;	// Hashtable of
														// operation, the
														// hashtable is "Type"
														// and one of "Value" in
														// normalized form

	public ItdiServiceTrans() {

		operationTable = new Hashtable();

	}

	/**
	 *  Add the new parsed fields of operation into the hastable
	 *
	 *@param  XML  The XML description of the operation
	 *@return      success or failure
	 *
	 *@exception  ServiceTransException  
	 */
	public boolean parse(String XML) throws ServiceTransException {
		String METHOD_NAME = "parse";
		boolean ret = false;
		OperationDefinitionType odt;

		odt = new OperationDefinitionType();
		// The result of the XML parse is returned as is; the names are registered whatever it is.
		ret = odt.parse(XML);

		SearchableVector name = odt.getName();
		for (int i =0; i < name.size(); i ++)
		{
			String operationName = (String) name.get(i);
			// Example: " Add " is stored as "add"; parsing another definition with that name
			// replaces the earlier one.
			String normOperationName = operationName.trim().toLowerCase();

			operationTable.put(normOperationName, odt);
		}
	
		return ret;
	}

	/**
	 * Finds the definition by normalized name and removes it under all of its names, so clearing
	 * "add" also drops an alias such as "create" listed in the same definition. Returns false,
	 * changing nothing, when the name is not loaded.
	 */
	public boolean clear(String operationName) {

		String METHOD_NAME = "clear";
		boolean ret = false;
		OperationDefinitionType odt;

		String normOpertionName = operationName.trim().toLowerCase();

		odt = (OperationDefinitionType) operationTable.get(normOpertionName);
		if (odt == null) {
			ret = false;
		} else {
			ret = true;
			SearchableVector operations = odt.getName();
			for (int i = 0; i < operations.size(); i ++)
			{
				String oprName = (String) operations.get(i);
				String normOprName = oprName.trim().toLowerCase();
				operationTable.remove(normOprName);
			}
		}
		return ret;
	}

	/**
	 * Uses the same normalization as parse, so " ADD " matches an operation parsed as "add".
	 */
	public boolean exists(String operationName) {

		String METHOD_NAME = "exists";

		String normOpertionName = operationName.trim().toLowerCase();

		return operationTable.containsKey(normOpertionName);
	} 


	/**
	 * Construct a work entry (WE) based on the service type, operation 
	 * information and the account's fields, and a TaskCallBlock consisting 
	 * of the WE and connector information.
	 * @param    serviceAttrib the service properties
	 * @param    accountAttrib the account properties
	 * @param    operationAttrib the operation properties
	 * @param    operationName the operation name
	 * @exception ServiceTransException 
	 * @return    TaskCallBlock tcb
	 * 
	 */
	public TaskCallBlock buildTCB(Properties serviceAttrib,
			Hashtable accountAttrib, Hashtable operationAttrib,
			String operationName) throws ServiceTransException {
		String METHOD_NAME = "buildTCB";

		Attribute attribute;

		TaskCallBlock tcb = new TaskCallBlock();
		Entry iwe = new Entry();
		Hashtable poolIDTable = new Hashtable();
		OperationDefinitionType operationDefinition;
		SearchableVector names;
		int i, j;
		SearchableVector inputV, parameterV, dispatcherParameterV, connectorV;
		String normOpertionName = operationName.trim().toLowerCase();

		// An operation never parsed into this instance fails with type OPERATION_NOT_LOADED.
		boolean ret = operationTable.containsKey(normOpertionName);

		if (!ret) {  // we need to throw an exception
			ServiceTransException ste = new ServiceTransException(normOpertionName,null);
			ste.setType("OPERATION_NOT_LOADED");
			throw ste;

		} else {

			operationDefinition = (OperationDefinitionType) operationTable.get(normOpertionName);
			names = operationDefinition.getName();
			// we need to do some consistency checks here 

			if (names.get(normOpertionName) == null) {// we need to throw an  exception
				ServiceTransException ste = new ServiceTransException(normOpertionName,null);
				ste.setType("OPERATION_TABLE_INCONSISTENT");
				throw ste;
			} else {
				// Create the initial work entry

				inputV = operationDefinition.getInput();

				// Each input is taken from the operation attributes first, then from the account
				// attributes. The second result, which may also be the mapping default, replaces
				// the first only when its value is non-empty. Example: operation uid=a and account
				// uid=b give b; an account without uid and a mapping without a default keep a.
				for (i = 0; i < inputV.size(); i++) {
					MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) inputV
							.get(i);

					// get the entries from the operation first
					// always the first value
					attribute = mapAttribute(mapping, operationAttrib);

					iwe.setAttribute(attribute);
					attribute = mapAttribute(mapping, accountAttrib);
					if (attribute.getValue() != null
							&& attribute.getValue().length() != 0)
						iwe.setAttribute(attribute);
				}

				// Operation parameters come only from the service properties and go into the work
				// entry.
				parameterV = operationDefinition.getParameter();
				for (i = 0; i < parameterV.size(); i++) {
					MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) parameterV
							.get(i);

					attribute = mapAttribute(mapping, serviceAttrib);

					iwe.setAttribute(attribute);
				}

				dispatcherParameterV = operationDefinition.getDispatcherParameter();
				for (i = 0; i < dispatcherParameterV.size(); i++) {
					MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) dispatcherParameterV
							.get(i);

					// Dispatcher parameters can draw on all three tables through the parsed
					// default, and only their first value becomes an assembly line setting under
					// the mapping name.
					attribute = mapAttribute(mapping, serviceAttrib,
							accountAttrib, operationAttrib);

					tcb.setALSetting(mapping.getName(), attribute.getValue(0));
					

				}

				connectorV = operationDefinition.getConnector();
				// For each connector, inputs are resolved from the account and parameters from the
				// service. Each is stored as a connector parameter under the connector and mapping
				// names, with its first value only.
				for (i = 0; i < connectorV.size(); i++) {
					ConnectorType connector = (ConnectorType) connectorV.get(i);
					SearchableVector cInputV = connector.getInput();

					for (j = 0; j < cInputV.size(); j++) {
						MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) cInputV
								.get(j);
						attribute = mapAttribute(mapping, accountAttrib);
						
						tcb.setConnectorParameter(connector.getName(),mapping.getName(),  attribute.getValue(0));
						
						
					}

					SearchableVector cParameterV = connector.getParameter();

					for (j = 0; j < cParameterV.size(); j++) {
						MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) cParameterV
								.get(j);
						attribute = mapAttribute(mapping, serviceAttrib);

						tcb.setConnectorParameter(connector.getName(), mapping.getName(),  attribute.getValue(0));
					}

					SearchableVector cDispatcherParameterV = connector.getDispatcherParameter();
					
					
					// Collects this connector's dispatcher parameters other than POOLID, so they
					// are passed both one by one and together as the DISPATCHERPARAMETER entry.
					Entry dispatcherParameter = new Entry();
					
					for (j = 0; j < cDispatcherParameterV.size(); j ++) {
						MappedFieldDefinitionType mapping = (MappedFieldDefinitionType) cDispatcherParameterV
								.get(j);
						attribute = mapAttribute(mapping, serviceAttrib,
								accountAttrib, operationAttrib);
						// POOLID, in any case, is not passed as a connector parameter. Its value, if
						// any, goes into poolIDTable under the connector name, which is published
						// below as INTERNAL_POOL_ID_TABLE.
						if (attribute.getName().equalsIgnoreCase("POOLID") == true) {
							if (attribute.getValue() != null)
								poolIDTable.put(connector.getName(),
										attribute.getValue());

						} else {
							tcb.setConnectorParameter(connector.getName(), attribute.getName(), attribute.getValue(0));	
							dispatcherParameter.setAttribute(attribute);
						}

					}
				
					tcb.setConnectorParameter(connector.getName(),"DISPATCHERPARAMETER",dispatcherParameter);	

				}
				// The pool id table is set even when it is empty, keyed by connector name.
				tcb.setALSetting("INTERNAL_POOL_ID_TABLE", poolIDTable);

				// Set each item in the operationAttrib as operation property
				Enumeration en = operationAttrib.keys();
				while (en.hasMoreElements()) {
					Object key = en.nextElement();
					Object value = operationAttrib.get(key);
					tcb.setProperty(key, value);				
				}
				
				

				tcb.setInitialWorkEntry(iwe);

			}

		}

		return tcb;
	}
	/**
	 * If the first value is itself a Vector, returns a new attribute with the same name whose
	 * values are that vector's elements; anything else comes back unchanged.
	 */
	private Attribute vectorValueToMulti(Attribute attr) {
		
		Object value_obj = attr.getValue(0);
		if ((value_obj instanceof Vector)) {
			
			Attribute attr_new = new Attribute(attr.getName());
			attr_new.setValues((Vector) value_obj);	
			
			return attr_new;
		}
		
		return attr;
	}
	
	/**
	 * Applies only to the operation named exactly "modify", and only to an attribute that the
	 * definition lists under replace-multi-value by lowercase name. In that case the result is the
	 * account's full current value list after applying the attribute's changes, returned under the
	 * lowercased name. Otherwise a Vector first value is just expanded. Example: account groups
	 * [a, b] with changes remove a and add c give [b, c].
	 */
	public Attribute replaceMultiValueAttributes(Attribute attribute,
			String operationName, Hashtable accountAttrib) {
		String METHOD_NAME = "replaceMultiValueAttriubtes";
		Vector accountValues;
		
		if (operationName.equals("modify") == false) {
			return vectorValueToMulti(attribute);
		}
		OperationDefinitionType operationDefinition = (OperationDefinitionType) operationTable.get(operationName);
		if (operationDefinition == null)
			return vectorValueToMulti(attribute);
		
		if (operationDefinition.getReplaceMultiValue() == null)
			return vectorValueToMulti(attribute);
		
		String attName = attribute.getName().toLowerCase();
		if (operationDefinition.getReplaceMultiValue().get(attName) == null)
			return vectorValueToMulti(attribute);
		else {
			accountValues = null;			
			// When the account holds a Vector, that same Vector is edited in place, so the
			// caller's account table sees the change.
			Object avo = accountAttrib.get(attName);
			if (avo == null)
				accountValues = new Vector();
			else {
				if (avo instanceof Vector) 
					accountValues = (Vector) avo;
				else {
					accountValues = new Vector();
					accountValues.add(avo);
				}
			}		
			for (int j = 0; j < attribute.getValuesVector().size(); j++) {
				int oper = attribute.getValueOper(j);			
				// Values are compared and added as strings; a removal drops only the first match
				// and does nothing if the value is absent, and other operation codes are ignored.
				String value = attribute.getValue(j).toString();
				// 2 marks a value for deletion, 1 and -1 mark a value to add
				if (oper == 2) {
					if (true != accountValues.remove(value)) {
					}
				} else if ((oper == 1)
					|| (oper == -1)) {
					accountValues.add(value);	
				}
					
			}
			Attribute newAttr = new Attribute(attName);
			newAttr.setValues(accountValues);				
			return newAttr;
			
		}
	}

	/**
	 * Resolves a field for dispatcher settings. A source name is looked up, lowercased, in the
	 * service properties only; if found, that object is the single value. Otherwise the parsed
	 * default is evaluated as a template: Vector pieces are [object code, attribute name] pairs
	 * read from the account (AO), service (SO) or operation (OO) table, an unknown code adds
	 * nothing, and other pieces are appended as text. Example: ["cn=", ["AO","uid"]] with account
	 * uid=jdoe gives "cn=jdoe". With no source match and no default or parsed default, the
	 * attribute has no value.
	 */
	static Attribute mapAttribute(MappedFieldDefinitionType mapping,
			Properties serviceAttrib, Hashtable accountAttrib,
			Hashtable operationAttrib) {
		Vector mapV;
		int i;
		StringBuffer eval;
		String oc, at, def;

		String METHOD_NAME = "mapAttribute";
		Attribute attribute;
		attribute = new Attribute(mapping.getName());
		attribute.setOper('u');
		Object att;
		if (mapping.getSource() != null) {
			att = serviceAttrib.get(mapping.getSource().toLowerCase());
			if (att != null) {
				attribute.setValue(att);
				return attribute;
			}

		}

		def = mapping.get_default();
		if (def == null) {
			return attribute;
		}
		eval = new StringBuffer();

		mapV = mapping.getParsedDefault();

		if (mapV == null) {			
			return attribute;
		}

		for (i = 0; i < mapV.size(); i++) {
			Object piece = mapV.get(i);
			Object val = null;
			if (piece instanceof Vector) {

				oc = (String) ((Vector) piece).get(0);
				at = (String) ((Vector) piece).get(1);
				if (oc.equalsIgnoreCase("AO")) {
					val = accountAttrib.get(at);
				} else if (oc.equalsIgnoreCase("SO")) {
					
					val = serviceAttrib.get(at);
				} else if (oc.equalsIgnoreCase("OO")) {
					val = operationAttrib.get(at);
				} else {
					val = "";
				}

				// A missing attribute is null, which StringBuffer appends as the text "null";
				// names in the pieces are looked up as written, not lowercased.
				eval.append(val);
			} else {
				
				eval.append(piece);
			}

		}

		attribute.setValue(eval.toString());
		return attribute;
	}

	/**
	 * Resolves a field from one table: the lowercased source name is looked up, and a Vector value
	 * becomes several values while anything else becomes one value. Without a match the mapping
	 * default is used, or the empty string, so this path always yields exactly one value.
	 */
	static Attribute mapAttribute(MappedFieldDefinitionType mapping,
			Hashtable attribList) {

		String METHOD_NAME = "mapAttribute";
		Attribute attribute;
		attribute = new Attribute(mapping.getName());
		attribute.setOper('u');

		Object att = null;

		if (mapping.getSource() != null) {
			att = attribList.get(mapping.getSource().toLowerCase());
			if (att != null) {
				if (att instanceof Vector) {
					attribute.setValues((Vector)att);
				} else {
					attribute.setValue(att);
				}
				return attribute;
			}

		}

		Object def = mapping.get_default();
		Object val = "";

		if (def != null) {
			val = def;
		}

		attribute.setValue(val);
		return attribute;
	}

	/**
	 *  Filter out any attribute names that contains password or related
	 *  strings and ensure that they return a fixed value.
	 *
	 *@param  name  name of attribute
	 *@param  o     value to filter if name matches
	 *@return       the filtered value.
	 */
	public static Object filterPassword(String name, Object o) {
		String METHOD_NAME = "filterPassword";
		boolean display = true;
		int i;

		for (i = 0; i < PWD_Strings.length; i++) {
			if (name.toLowerCase().indexOf(PWD_Strings[i]) != -1)
				display = false;
		}

		if (display)
			return o;
		else
			return "*******";
	}
	 

	public static void lex(Exception ex, Object msg) {
	}
}
