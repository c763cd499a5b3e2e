package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads a service.def: a root element (service) whose attributes are the profile's parameters and
 * whose OPERATION children are written as OperationDefinitionType.parse reads them. Element and
 * attribute names are matched without regard to case; text is taken as written.
 */
public class ServiceDefTransformer implements ServiceDefConstants {

	private static final String[] MAPPED_FIELDS = { INPUT, PARAMETER, DISPATCHERPARAMETER };

	private Reader reader;

	/** Only its DOM helpers are used, so service.def is read by the same rules as an operation. */
	private OperationDefinitionType dom = new OperationDefinitionType();

	public ServiceDefTransformer(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Parses the service.def read from the reader, and closes the reader.
	 */
	public ServiceDefDescriptor getDescriptor() throws ServiceTransException {
		DOMParser domParser = new DOMParser();
		try (Reader in = reader) {
			domParser.parse(new InputSource(in));
		} catch (SAXException se) {
			throw new ServiceTransException(getClass().getName(), se);
		} catch (IOException iox) {
			throw new ServiceTransException(getClass().getName(), iox);
		}

		ServiceDefDescriptor result = new ServiceDefDescriptor();
		Node service = domParser.getDocument().getDocumentElement();
		NamedNodeMap attributes = service.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			result.setParameter(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		Vector operationV = dom.getNodesByName(service, OPERATION);
		for (int i = 0; i < operationV.size(); i++) {
			result.addOperationDescriptor(readOperation((Node) operationV.get(i)));
		}
		return result;
	}

	private ServiceDefOperation readOperation(Node node) {
		ServiceDefOperation operation = new ServiceDefOperation();
		operation.setCn(dom.getAttributeValueByName(node, CN));
		Vector nameV = dom.getNodesByName(node, NAME);
		for (int i = 0; i < nameV.size(); i++) {
			operation.addName(dom.getTextValue((Node) nameV.get(i)));
		}
		Vector alV = dom.getNodesByName(node, ASSEMBLYLINE);
		if (alV.size() > 0) {
			operation.setAssemblyLine(dom.getTextValue((Node) alV.get(0)));
		}
		for (ServiceDefParameter parameter : readParameters(node)) {
			operation.addParameter(parameter);
		}
		Vector replaceMV = dom.getNodesByName(node, REPLACEMULTIVALUE);
		for (int i = 0; i < replaceMV.size(); i++) {
			operation.addReplaceMultiValue(dom.getAttributeValueByName((Node) replaceMV.get(i), NAME));
		}
		Vector connectorV = dom.getNodesByName(node, CONNECTOR);
		for (int i = 0; i < connectorV.size(); i++) {
			Node connNode = (Node) connectorV.get(i);
			ServiceDefConnector connector = new ServiceDefConnector();
			connector.setName(dom.getAttributeValueByName(connNode, NAME));
			for (ServiceDefParameter parameter : readParameters(connNode)) {
				connector.addParameter(parameter);
			}
			operation.addConnector(connector);
		}
		return operation;
	}

	/**
	 * The INPUT, PARAMETER and DISPATCHERPARAMETER children, in that order. An empty DEFAULT is
	 * kept as an empty default, so the operation XML still carries it.
	 */
	private Vector<ServiceDefParameter> readParameters(Node node) {
		Vector<ServiceDefParameter> result = new Vector<ServiceDefParameter>();
		for (String kind : MAPPED_FIELDS) {
			Vector fieldV = dom.getNodesByName(node, kind);
			for (int i = 0; i < fieldV.size(); i++) {
				Node field = (Node) fieldV.get(i);
				Vector defaultV = dom.getNodesByName(field, DEFAULT);
				String _default = null;
				if (defaultV.size() > 0) {
					String text = dom.getTextValue((Node) defaultV.get(0));
					_default = text == null ? "" : text;
				}
				result.add(new ServiceDefParameter(kind, dom.getAttributeValueByName(field, NAME),
						dom.getAttributeValueByName(field, SOURCE), _default));
			}
		}
		return result;
	}
}
