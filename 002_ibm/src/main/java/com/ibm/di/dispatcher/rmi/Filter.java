package com.ibm.di.dispatcher.rmi;

import com.ibm.di.entry.Entry;
import com.ibm.di.exception.ITDIAgentException;
import com.ibm.di.fc.ldap.filter.LdapFilterInterpreter;
import com.ibm.di.fc.ldap.filter.model.FilterEvaluationException;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;

import java.util.ListIterator;
import java.util.Vector;

public class Filter {
	public static final String version = "Filter.java,v 1.1 2010/03/07 22:46:32 auser Exp";

	protected LdapFilterInterpreter filter = null;

	protected String filterStr = null;

	private boolean bCaseInSensitiveFilter;

	protected boolean filterDisabled = false;

	public Filter(String filterStr,
			boolean bCaseInSensitiveFilter) {

		this.filterStr = filterStr;
		this.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
	}

	/**
	 * Match a filter expression to a single entry.
	 * 
	 * @param entry
	 *            the entry to match the filter against.
	 * @return true if the entry matches the filter, otherwise false.
	 */

	public boolean matches(Entry entry) throws FilterEvaluationException,
			ITDIAgentException {
		boolean ret = false;
		if (entry != null && filterStr != null) {
			// if the filter is empty
			if (filterStr.trim().length() == 0) {
				RMIDispatcherImpl.logMessage("DEBUG", "filterStr is empty");
				return true; // no filter is defined
			}
			// get the filter state mode
			String DO_NOT_FILTER = (String) entry.getProperty("DO_NOT_FILTER");
			// set the filter state mode
			if (DO_NOT_FILTER != null) {
				filterDisabled = new Boolean(DO_NOT_FILTER).booleanValue();
				RMIDispatcherImpl.logMessage("DEBUG", "Set filterDisabled=" + filterDisabled);
			}
			// if the filter is enabled
			if (!filterDisabled) {
				try {
					ret = filter.match(entry);
				} catch (NullPointerException npe) {
					// Use this code if the null pointer was thrown in the ldap
					// filter interpreter
					if (filter != null) {
						throw npe;
					}
					try {
						filter = new LdapFilterInterpreter(filterStr,
								bCaseInSensitiveFilter);
						RMIDispatcherImpl.logMessage("DEBUG",
								"Initialized ldapFilterInterpreter for filter "
										+ filterStr + " on " + npe);
						ret = filter.match(entry);
						RMIDispatcherImpl.logMessage("DEBUG", "Entry " + entry + " passed as "
								+ ret);
					} catch (LdapFilterRecognitionException e1) {
						ITDIAgentException aex = new ITDIAgentException(
								"com.ibm.di.dispatcher.AL_INVALID_FILTER");
						Vector msgArgs = new Vector();
						msgArgs.add(e1.toString());
						Entry e = new Entry();
						e.setProperty("STATUSCODE", new Integer(2));
						e.setProperty("REASONCODE", new Integer(108));
						e
								.setProperty("REASON_MESSAGE",
										"com.ibm.di.adapter.SRCH_FAILED_INVALID_FILTER");
						e.setProperty("REASON_MESSAGE_ARGS", msgArgs);
						aex.setEntry(e);
						throw aex;
					}
				}
			} else { // if the filter is disabled then return true, the entry
						// matches
				ret = true;
			}
		} else {
			RMIDispatcherImpl.logMessage("DEBUG", "entry=" + entry + ", filterStr=" + filterStr);
		}
		return ret;
	}

	/**
	 * Apply the filter to a list of entries. Those entries which the fail the
	 * filter expression will be removed from the list.
	 * 
	 * @param entryList
	 *            The list of entries to apply the filter too.
	 * @return A list containing the entries which matched the filter.
	 */

	private Vector filter(Vector entryList)
			throws LdapFilterRecognitionException, FilterEvaluationException {
		if (entryList == null) {
			return null;
		}
		int origSize = entryList.size();
		ListIterator li = entryList.listIterator();
		while (li.hasNext()) {
			Entry entry = (Entry) li.next();

			// get the filter state mode
			String DO_NOT_FILTER = (String) entry.getProperty("DO_NOT_FILTER");
			// set the filter state mode
			if (DO_NOT_FILTER != null) {
				filterDisabled = new Boolean(DO_NOT_FILTER).booleanValue();
				RMIDispatcherImpl.logMessage("DEBUG", "Set filterDisabled=" + filterDisabled);
			}
			// if the filter is enabled
			if (!filterDisabled) {

				try {
					if (!filter.match(entry)) {
						RMIDispatcherImpl.logMessage("DEBUG", entry + "Does not match"
								+ filterStr);
						li.remove();
					}
				} catch (NullPointerException npe) {

					// Use this code if the null pointer was thrown in the ldap
					// filter interpreter
					if (filter == null) {
						filter = new LdapFilterInterpreter(filterStr,
								bCaseInSensitiveFilter);
						li.previous();
					} else {
						throw npe;
					}
				}
			}
		}
		RMIDispatcherImpl.logMessage("DEBUG", "Filtered=" + (origSize - entryList.size()));
		return entryList;
	}

}
