/*
 * Turns a schema type name from the itim schema namespace into a parsed ADB object. The caller
 * supplies the namespace, the local type name and a reader. The method compares the pair against a
 * fixed set of fourteen type names and hands the reader to the matching class's Factory.parse. Any
 * other pair ends in an ADBException.
 */
package com.ibm.www.itim.schema;

import org.apache.axis2.databinding.ADBException;

/**
 * Maps schema type names to the parsers of the matching ADB classes.
 */
public class ExtensionMapper {

	/**
	 * Declared as throwing Exception so that any parse failure from a Factory reaches the caller
	 * unwrapped.
	 */
	public static java.lang.Object getTypeObject(java.lang.String namespaceURI, java.lang.String typeName, javax.xml.stream.XMLStreamReader reader)
			throws Exception{
		// The literal is the receiver of equals, so a null namespace or type name fails the test
		// instead of throwing. The match is exact and case-sensitive, and each branch returns at
		// once, so the first match wins.
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceTypeSchemaInput".equals(typeName)) {
			return GetServiceTypeSchemaInput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceTypesInput".equals(typeName)) {
			return GetServiceTypesInput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceTypePresentationOutput".equals(typeName)) {
			return GetServiceTypePresentationOutput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServicesOutput".equals(typeName)) {
			return GetServicesOutput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServicesInput".equals(typeName)) {
			return GetServicesInput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceTypePresentationInput".equals(typeName)) {
			return GetServiceTypePresentationInput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceTypeSchemaOutput".equals(typeName)) {
			return GetServiceTypeSchemaOutput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceTypesOutput".equals(typeName)) {
			return GetServiceTypesOutput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "Attribute".equals(typeName)) {
			return Attribute.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "ConfigResult".equals(typeName)) {
			return ConfigResult.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceOutput".equals(typeName)) {
			return GetServiceOutput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "AttributeDef".equals(typeName)) {
			return AttributeDef.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "GetServiceInput".equals(typeName)) {
			return GetServiceInput.Factory.parse(reader);
		}
		if ("http://www.ibm.com/itim/schema".equals(namespaceURI) && "RepositoryService".equals(typeName)) {
			return RepositoryService.Factory.parse(reader);
		}
		// Reached when no pair matched, including a null or foreign namespace. For a null
		// namespace with type "Attribute", the message reads "Unsupported type null Attribute".
		throw new ADBException("Unsupported type " + namespaceURI + " " + typeName);
	}
}
