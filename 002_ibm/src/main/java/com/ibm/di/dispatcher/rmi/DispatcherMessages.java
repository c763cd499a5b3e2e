/*
 * A ListResourceBundle that maps message keys to English texts about assembly line and dispatcher
 * failures and about the start and end of load, execute, search and shutdown operations. Each
 * public constant is a key whose value is the same as its name, and callers pass it to
 * ResourceBundle.getString to get the text. getContents hands the static table to the
 * ListResourceBundle machinery, which builds the lookup from it.
 */
package com.ibm.di.dispatcher.rmi;

import java.util.ListResourceBundle;

public class DispatcherMessages extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		// Returns the same static array on every call; ListResourceBundle reads it as rows of
		// {key, text} and builds its key lookup from them.
		return contents;
	}

	/**
	 * Each key's string value is spelled exactly like its name, so the constant, the key in
	 * contents and the text a caller looks up always agree; changing a value without its row makes
	 * lookup fail.
	 */
	public static final String AL_LOAD_EXCEPTION = "AL_LOAD_EXCEPTION";
	public static final String AL_NOT_FOUND = "AL_NOT_FOUND";
	public static final String AL_NOTSUPPORTED_CONFIG = "AL_NOTSUPPORTED_CONFIG";
	public static final String AL_ALREADY_LOADED = "AL_ALREADY_LOADED";
	public static final String AL_START_EXCEPTION = "AL_START_EXCEPTION";
	public static final String DISPATCHER_RUNTIME_EXCEPTION = "DISPATCHER_RUNTIME_EXCEPTION";
	public static final String AL_EXECUTE_EXCEPTION = "AL_EXECUTE_EXCEPTION";
	public static final String AL_UNBIND_EXCEPTION = "AL_UNBIND_EXCEPTION";
	public static final String AL_SET_CONNECTOR_EXCEPTION = "AL_SET_CONNECTOR_EXCEPTION";
	public static final String AL_SHUTDOWN_EXCEPTION = "AL_SHUTDOWN_EXCEPTION";
	/**
	 * BEGIN and END keys come in pairs with matching texts that differ only in their leading word,
	 * marking the start and the end of one operation.
	 */
	public static final String AL_LOAD_BEGIN = "AL_LOAD_BEGIN";
	public static final String AL_LOAD_END = "AL_LOAD_END";
	public static final String EXECUTEAL_BEGIN = "EXECUTEAL_BEGIN";
	public static final String EXECUTEAL_END = "EXECUTEAL_END";
	public static final String EXECUTE_SEARCHSTART_BEGIN = "EXECUTE_SEARCHSTART_BEGIN";
	public static final String EXECUTE_SEARCHSTART_END = "EXECUTE_SEARCHSTART_END";
	public static final String EXECUTE_SEARCHNEXT_BEGIN = "EXECUTE_SEARCHNEXT_BEGIN";
	public static final String EXECUTE_SEARCHNEXT_END = "EXECUTE_SEARCHNEXT_END";
	public static final String EXECUTE_SEARCHCLOSE_BEGIN = "EXECUTE_SEARCHCLOSE_BEGIN";
	public static final String EXECUTE_SEARCHCLOSE_END = "EXECUTE_SEARCHCLOSE_END";
	public static final String SHUTDOWN_CONNECTORPOOL_BEGIN = "SHUTDOWN_CONNECTORPOOL_BEGIN";
	public static final String SHUTDOWN_CONNECTORPOOL_END = "SHUTDOWN_CONNECTORPOOL_END";
	public static final String SHUTDOWN_DISPATCHER_BEGIN = "SHUTDOWN_DISPATCHER_BEGIN";
	public static final String SHUTDOWN_DISPATCHER_END = "SHUTDOWN_DISPATCHER_END";

	/**
	 * Every key constant needs one row here; getString throws MissingResourceException for a key
	 * without a row, and the order of the rows has no effect on lookup.
	 */
	private static final Object[][] contents = {

			{ AL_LOAD_EXCEPTION, "Assembly line loading exception." },
			{ AL_NOT_FOUND, "Assembly line not found." },
			{ AL_NOTSUPPORTED_CONFIG,
					"Assembly line configuration not supported." },
			{ AL_ALREADY_LOADED, "Assembly line already loaded." },
			{ DISPATCHER_RUNTIME_EXCEPTION, "Unknown runtime exception thrown." },
			{ AL_START_EXCEPTION, "Assembly line start exception occured." },
			{ AL_EXECUTE_EXCEPTION,
					"Assembly line execute exception occured." },
			{ AL_UNBIND_EXCEPTION,
					"Assembly line config name could not be unbinded from MetamergeConfig." },
			{
					AL_SET_CONNECTOR_EXCEPTION,
					"Exception occured while trying to get the assembly lines connector." },
			{ AL_SHUTDOWN_EXCEPTION,
					"Exception occured while shutting down the assembly line." },
			{ AL_LOAD_BEGIN,
					"BEGIN Loading assembly line into the current configuration." },
			{ AL_LOAD_END,
					"END Loading assembly line into the current configuration." },
			{ EXECUTEAL_BEGIN,
					"BEGIN Executing the assembly line (ADDONLY,UPDATE,DELETE,LOOKUP)." },
			{ EXECUTEAL_END,
					"END Executing the assembly line (ADDONLY,UPDATE,DELETE,LOOKUP)." },
			{ EXECUTE_SEARCHSTART_BEGIN,
					"BEGIN Executing the search operation with the assembly line." },
			{ EXECUTE_SEARCHSTART_END,
					"END Executing the search operation with the assembly line." },
			{ EXECUTE_SEARCHNEXT_BEGIN,
					"BEGIN Executing the search operation to get the next result set." },
			{ EXECUTE_SEARCHNEXT_END,
					"END Executing the search operation to get the next result set." },
			{ EXECUTE_SEARCHCLOSE_BEGIN,
					"BEGIN Closing the search operation." },
			{ EXECUTE_SEARCHCLOSE_END, "END Closing the search operation." },
			{ SHUTDOWN_CONNECTORPOOL_BEGIN,
					"BEGIN Shutting down the connector pool." },
			{ SHUTDOWN_CONNECTORPOOL_END,
					"END Shutting down the connector pool." },
			{ SHUTDOWN_DISPATCHER_BEGIN, "BEGIN Shutting down the dispatcher." },
			{ SHUTDOWN_DISPATCHER_END, "END Shutting down the dispatcher." } };

}
