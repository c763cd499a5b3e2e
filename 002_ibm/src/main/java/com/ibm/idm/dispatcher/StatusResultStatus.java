package com.ibm.idm.dispatcher;

import java.util.Map;

/**
 * The result status of a status command, carrying the status attributes by name.
 */
public interface StatusResultStatus extends ResultStatus {

	Map<String, Attribute<String>> getStatusAttributes();
}
