package com.ibm.idm.dispatcher;

/**
 * The result status of a schema request, carrying the schema text.
 */
public interface SchemaResultStatus extends ResultStatus {

	String getSchemaValue();

	void setSchemaValue(String schema);
}
