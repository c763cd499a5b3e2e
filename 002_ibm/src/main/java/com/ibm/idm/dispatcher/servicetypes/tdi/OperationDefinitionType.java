package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.apache.xerces.dom.TreeWalkerImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Class OperationDefinitionType.
 */
public class OperationDefinitionType {

	private static final String S_NODEMISSING = " Node missing in XML document";
	private static final String S_ASSEMBLYLINEERROR = "Incorrect number of assembly lines in service.def for operation " ;
	private static final String S_INCORRECTOBJECTTYPE = "Incorrect object file for parsing"; 
	private static final String S_NAMEMISSING = "Name element missing";
	private static final String S_SOURCEANDDEFAULTMISSING = "Neither source or default is specified";
	
	public static final String CLASS_NAME = OperationDefinitionType.class.getName();
	public static final String version = "OperationDefinitionType.java,v 1.2 2010/09/07 00:01:59 jdoe Exp";
	
	private static final String REPLACEMULTIVALUE = "REPLACEMULTIVALUE";
	String cn;

	/**
	 * Operation names, lowercased, each stored as its own value.
	 */
	SearchableVector name;
	
	SearchableVector input = new SearchableVector() ;
	
	SearchableVector output = new SearchableVector() ;
	
	SearchableVector parameter = new SearchableVector() ; 
	
	SearchableVector dispatcherParameter = new SearchableVector();
	
	/**
	 * Connectors keyed by their NAME attribute. When a name repeats, the first connector is kept.
	 */
	SearchableVector connector; 
	
	/** The assembly line name */
	String assemblyLine;
	
	/** The assembly line xml. */
	String assemlyLineXML;
	
	/** The replace multi value vector */
	SearchableVector replaceMultiValue;
	/**
	 * Instantiates a new operation definition type.
	 */
	public OperationDefinitionType() {
		// Creates the collections that are not set at their declaration. The two-argument
		// constructor runs this first.
		super();
		name = new SearchableVector();
		connector = new SearchableVector();
		replaceMultiValue = new SearchableVector();
	}
	
	/**
	 * Instantiates a new operation definition type.
	 * 
	 * @param cn the cn
	 * @param assemblyLine the assembly line name
	 */
	public OperationDefinitionType(String cn, String assemblyLine) {
		this();
		this.cn = cn;
		this.assemblyLine = assemblyLine;
	}
	
	/**
	 * Adds a service tag to the XML string
	 * @param XML XML to be normalized
	 * @return normalized XML
	 */
	String normalizeString(String XML) {
		String METHOD_NAME = "normalizeString";
		
		// A fragment gets a single <Service> root, which parse then looks up as SERVICE. A null
		// argument throws NullPointerException.
		XML = XML.trim();
		String header = "<Service>";
		String footer = "</Service>";
		
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append(XML);
		sb.append(footer);
		
		return sb.toString();
	}
	
	/**
	 * Returns a vector of child's whose name corresponds to the second parameter, 'name'
	 * @param root Node to returns it children
	 * @param name The name to return 
	 * @return The vector with the node with 'name'
	 */
	Vector getNodesByName(Node root, String name) {
		// Only direct children are searched, and the local name is matched without regard to case.
		// Text and other nodes without a local name are skipped. Null arguments give an empty
		// Vector.
		Vector ret = new Vector();
		
		if (name == null || root == null) return ret;
		
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			String nodeName = child.getLocalName();
			if (nodeName == null) continue;
			if (name.equalsIgnoreCase(nodeName)) {
				ret.add(child);
			}
		}
		return ret;
	}
	
	/**
	 * This method returns the value of the attribute of the root node
	 * @param root
	 * @param name
	 * @return The value of the node specified by 'name'
	 */
	String getAttributeValueByName(Node root, String name) {
		
		if (root == null) 
			return null;
		
		NamedNodeMap nmap = root.getAttributes();
		
		if (name == null)
			return null;
		
		// The first attribute whose name matches without regard to case wins. No match gives null.
		for (int i = 0; i < nmap.getLength(); i++) {
			Node attrib = nmap.item(i);
			String attribName = attrib.getNodeName();
			if (attribName == null) 
				continue;
			
			if (name.equalsIgnoreCase(attribName)) {
				return attrib.getNodeValue();
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the value from a text attribute
	 * @param node
	 * @return the value of the first text child, or null
	 */
	String getTextValue(Node node) {
		
		if (node == null)  	
			return null;
		
		String value = null;
		
		NodeList nls = node.getChildNodes();
		// Only the first text child counts, untrimmed. CDATA sections are not matched, and an
		// element with no text gives null.
		for (int j = 0; j < nls.getLength(); j++) {
			Node val = nls.item(j);
			String nm = val.getNodeName();
			if ("#TEXT".equalsIgnoreCase(nm)) {
				value = nls.item(j).getNodeValue();
				break;
			}
		}
		return value;
	}
	

	/**
	 * Extract a variety of Nodes and populates the container ( OperationDefType or ConnectorType)
	 * 
	 * @param root the root
	 * @param container OperationDefinitionType | Connector Type
	 * 
	 * @return true, if it was successfull 
	 * 
	 * @throws ServiceTransException 
	 */
	boolean extractMFD(Node root, Object container) throws ServiceTransException {
		
		String METHOD_NAME = "extractMFD";
		//Create a pointer to the object's corresponding vectors...
		SearchableVector input = null;
		SearchableVector output = null;
		SearchableVector parameter = null;
		SearchableVector dispatcherParameter = null;
		
		if (root == null || container == null) 
			return false;
		
		// The locals shadow this object's fields and point at the container's own collections, so
		// entries added below land in the container.
		if (container instanceof OperationDefinitionType) {
			input = ((OperationDefinitionType)container).getInput();
			output = ((OperationDefinitionType) container).getOutput();
			parameter = ((OperationDefinitionType) container).getParameter();
			dispatcherParameter = ((OperationDefinitionType) container).getDispatcherParameter();
		} else if (container instanceof ConnectorType) {
			input = ((ConnectorType)container).getInput();
			output = ((ConnectorType) container).getOutput();
			parameter = ((ConnectorType) container).getParameter();
			dispatcherParameter = ((ConnectorType) container).getDispatcherParameter();
		} else {
			
			return false;
		}
		
		// Entries without a NAME, or with neither SOURCE nor DEFAULT, are dropped. Keys keep the
		// NAME's case, and a repeated NAME keeps the first entry.
		Vector inputV = getNodesByName(root,"INPUT");
		for (int i = 0; i < inputV.size(); i++) {
			Node inp = (Node) inputV.get(i);
			MappedFieldDefinitionType mfd = createMFD(inp);
			if (mfd != null)
				input.add(mfd.getName(), mfd);
		}
		
		Vector outputV = getNodesByName(root, "OUTPUT");
		for (int i = 0; i < outputV.size(); i++) {
			Node out = (Node) outputV.get(i);
			MappedFieldDefinitionType mfd = createMFD(out);
			if  (mfd != null)
				output.add(mfd.getName(), mfd);
		}
		
		Vector parameterV = getNodesByName(root, "PARAMETER");
		for (int i = 0; i < parameterV.size(); i++) {
			Node param = (Node) parameterV.get(i);
			MappedFieldDefinitionType mfd = createMFD(param);
			if (mfd != null)
				parameter.add(mfd.getName(), mfd);
		}
		
		//Does the root (connector)have POOLID present ??
		
		Vector dispatcherParameterV = getNodesByName(root, "DISPATCHERPARAMETER");
		// POOLID is matched without regard to case.
		boolean poolIDPresent = false;
		for (int i = 0; i < dispatcherParameterV.size(); i++) {
			Node disParam = (Node) dispatcherParameterV.get(i);
			MappedFieldDefinitionType mfd = createMFD(disParam);
			if (mfd != null) {
				dispatcherParameter.add(mfd.getName(), mfd);
				if ("POOLID".equalsIgnoreCase(mfd.getName())) {
					poolIDPresent = true;
				}
			}
		}
		
		if (container instanceof ConnectorType) {
			if (!poolIDPresent) {
				ServiceTransException ste = new ServiceTransException(((ConnectorType)container).getName(), null);
				ste.setType("POOLID_NOT_SPECIFIED_FOR_CONNECTOR");
				throw ste;
			}
		}
		
	
		
		// Gives true whenever a root and a known container type are passed, even when no entries
		// were found; a connector without POOLID throws above.
		return true;
	}
	
	
/**
 * Creates a Mapped Field Definition ( INPUT | OUTPUT | PARAMETER | DISPATCHERPARAMETER ) type
 * @param node 
 * @return The MFD or null 
 */
	MappedFieldDefinitionType createMFD(Node node) {
		
		String METHOD_NAME = "createMFD";
		MappedFieldDefinitionType mfd;
		
		String name = getAttributeValueByName(node, "NAME");
		String source = getAttributeValueByName(node, "SOURCE");
		Vector defaultV = getNodesByName(node, "DEFAULT");
		
		// NAME is required, and without SOURCE at least one DEFAULT child must exist.
		if (name == null) return null;
		if (source == null){
			//If the sources are not defined, then the default must be defined ...
			if (defaultV.size() == 0 ) {
				return null;
			}
		}
		//Here we deal with the case if there are two DEFAULT's in one INPUT
		//that is bad !!!! We ignore all but the first default ..
		Node def = defaultV.size() > 0 ? (Node) defaultV.get(0) : null; 
		// An empty DEFAULT gives a null default, even when it was the only value source.
		String _default = getTextValue(def);
	
		// SOURCE is lowercased; NAME is kept as written.
		mfd = new MappedFieldDefinitionType(name, source == null ? null : source.toLowerCase(), _default);
		mfd.parse(false);
		
		return mfd; 
	}
	

	/**
	 * Parse a service definition operation string producing an OperationDefinitionType object
	 * 
	 * @param XML the XML
	 * 
	 * @return true, if parses correctly
	 * 
	 * @throws ServiceTransException 
	 */
	public boolean parse(String XML) throws ServiceTransException {
		
		String METHOD_NAME = "parse";
		
		DOMParser domParser;
		try {
			domParser = new DOMParser();
			String normXML = normalizeString(XML);
			ByteArrayInputStream bais = new ByteArrayInputStream(normXML.getBytes(StandardCharsets.UTF_8));
			InputSource is = new InputSource(bais);
			domParser.parse(is);
			Document document = domParser.getDocument();
					
			
			// This matches the wrapper added by normalizeString. Only the first OPERATION is read.
			Vector serviceV = getNodesByName(document, "SERVICE");		
			if (serviceV.size() < 1) return false;
			Node service = (Node) serviceV.get(0);
			
			Vector operationV = getNodesByName(service,"OPERATION");
			if (operationV.size() < 1) return false;
			Node operation = (Node) operationV.get(0);
			String cn = getAttributeValueByName(operation, "CN");
			setCn(cn);
			
			// Each NAME must hold text and each REPLACEMULTIVALUE a NAME attribute, because both
			// values are lowercased directly.
			Vector nameV = getNodesByName(operation, "NAME");
			for (int i = 0; i < nameV.size();  i++) {
				Node nameN = (Node) nameV.get(i);
				String name = getTextValue(nameN);
				getName().add(name.toLowerCase());
			}
			
			//Parse "REPLACEMULTIVALUE"
			Vector replaceMV = getNodesByName(operation,"REPLACEMULTIVALUE");
			for (int i = 0; i < replaceMV.size(); i++) {
				Node nameN = (Node) replaceMV.get(i);
				String attName = getAttributeValueByName(nameN, "NAME");
				getReplaceMultiValue().add(attName.toLowerCase());
			}
			
			
			// Exactly one ASSEMBLYLINE is required. When this returns false, cn, the names and
			// replaceMultiValue are already filled.
			Vector alV = getNodesByName(operation, "ASSEMBLYLINE");
			if (alV.size() !=1) return false;
			
			Node al = (Node) alV.get(0);
			String assemlyLine = getTextValue(al);
			setAssemblyLine(assemlyLine);
			
			// Operation-level entries go into this object; each connector's entries go into its
			// own ConnectorType.
			extractMFD(operation, this);
			
			Vector connectorV = getNodesByName(operation, "CONNECTOR");
			// A connector is filled before it is added, so a later connector with the same name is
			// parsed but then dropped.
			for (int i =0; i < connectorV.size(); i++) {
				Node connNode = (Node) connectorV.get(i) ;
				String connName = getAttributeValueByName(connNode, "NAME");
				ConnectorType conn = new ConnectorType(connName);
				extractMFD(connNode, conn);
				getConnector().add(conn.getName(), conn);
			}
		
		} catch (SAXException se) {
			throw new ServiceTransException(getClass().getName(), se);
		} catch (IOException iox) {
			throw new ServiceTransException(getClass().getName(), iox);
		}
		return true;
	}
		
	private TreeWalker getTW(Document document) {
		NodeFilter nf = new NodeFilter() {
			public short acceptNode(Node node) {
				return NodeFilter.FILTER_ACCEPT;
			}
		};
		
		return new TreeWalkerImpl(document, NodeFilter.SHOW_ELEMENT, nf, true);
	}
	
	/**
	 * Gets the assembly line name.
	 * 
	 * @return the assembly line name
	 */
	public String getAssemblyLine() {
		return assemblyLine;
	}

	/**
	 * Sets the assembly line name.
	 * 
	 * @param assemblyLine the new assembly line name
	 */
	public void setAssemblyLine(String assemblyLine) {
		this.assemblyLine = assemblyLine;
	}

	/**
	 * Gets the cn.
	 * 
	 * @return the cn
	 */
	public String getCn() {
		return cn;
	}

	/**
	 * Sets the cn.
	 * 
	 * @param cn the new cn
	 */
	public void setCn(String cn) {
		this.cn = cn;
	}

	/**
	 * Gets the connector.
	 * 
	 * @return the connector
	 */
	public SearchableVector getConnector() {
		return connector;
	}

	/**
	 * Gets the input.
	 * 
	 * @return the input
	 */
	public SearchableVector getInput() {
		return input;
	}

	/**
	 * Gets the output.
	 * 
	 * @return the output
	 */
	public SearchableVector getOutput() {
		return output;
	}

	/**
	 * Gets the parameter.
	 * 
	 * @return the parameter
	 */
	public SearchableVector getParameter() {
		return parameter;
	}

	/**
	 * Sets the connector.
	 * 
	 * @param vector the new connector
	 */
	public void setConnector(SearchableVector vector) {
		connector = vector;
	}

	/**
	 * Sets the input.
	 * 
	 * @param vector the new input
	 */
	public void setInput(SearchableVector vector) {
		input = vector;
	}

	/**
	 * Sets the output.
	 * 
	 * @param vector the new output
	 */
	public void setOutput(SearchableVector vector) {
		output = vector;
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param vector the new parameter
	 */
	public void setParameter(SearchableVector vector) {
		parameter = vector;
	}

	/**
	 * Gets the names.
	 * 
	 * @return the names
	 */
	public SearchableVector getName() {
		return name;
	}

	/**
	 * Gets the dispatcher parameter.
	 * 
	 * @return the dispatcher parameter
	 */
	public SearchableVector getDispatcherParameter() {
		return dispatcherParameter;
	}
	
	
	/**
	 * Sets the dispatcher parameter.
	 * 
	 * @param dispatcherParameter the new dispatcher parameter
	 */
	public void setDispatcherParameter(SearchableVector dispatcherParameter) {
		this.dispatcherParameter = dispatcherParameter;
	}
	
	/**
	 * Gets the replace multi value.
	 * 
	 * @return the replace multi value
	 */
	public SearchableVector getReplaceMultiValue() {
		return replaceMultiValue;
	}


}
