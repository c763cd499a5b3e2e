/*
 * Passes an Entry through only if it matches an LDAP filter string, returning the entry on a match
 * and null otherwise. The filter comes from the constructor or from the "filter" configuration
 * parameter. initialize reads that parameter and replaces any value given to the constructor.
 * perform checks the input type and the filter, then builds a new case-sensitive
 * LdapFilterInterpreter on each call, so the filter is parsed again every time. Parse and
 * evaluation exceptions reach the caller unchanged.
 */
package com.ibm.di.fc;

import com.ibm.di.entry.Entry;
import com.ibm.di.fc.ldap.filter.LdapFilterInterpreter;
import com.ibm.di.fc.ldap.filter.model.FilterEvaluationException;
import com.ibm.di.fc.ldap.filter.parser.LdapFilterRecognitionException;

public class FilterComponent extends Function {

    private String filter;
    private boolean detailLogEnabled = false;

    public FilterComponent() {
        filter = "";
    }

    public FilterComponent(String strFilter) {
        filter = strFilter;
    }

    public void initialize(Object obj) throws Exception {
        filter = getConfiguration().getStringParameter("filter");
        logmsg("Found filter " + filter);
    }


    private Entry createEntry() {
            Entry entry = new Entry();
            entry.addAttributeValue("$dn","eruid=jdoe");
            entry.addAttributeValue("eruid", "jdoe");
            entry.addAttributeValue("mail", "mail1");
            entry.addAttributeValue("mail", "mail2");
            entry.addAttributeValue("sn", "doe");
            entry.addAttributeValue("givenname", "jdoe");
            entry.addAttributeValue("description", "idi");
         return entry;
    }

    public Object perform(Object obj) throws Exception {
            Entry entry;
            if (obj instanceof Entry) {
                entry = (Entry) obj;
        } else {
            // A null argument also lands here, since instanceof is false for null.
            throw new Exception("Non-Entry objects are not supported.");
        }
            // A null or empty filter throws here.
            if (filter!= null && filter.length() > 0) {
            debug("Processing filter.." + filter);
        } else {
            throw new Exception("Missing filter criteria.");
        }
        if (entry == null) {
            throw new Exception("Null Entry supplied to the component.");
        }
        try {
            // Passing false keeps matching case-sensitive, and because parsing happens here rather
            // than in initialize, a malformed filter is only reported at the first perform.
            LdapFilterInterpreter interpreter = new LdapFilterInterpreter(filter,false);
            boolean result = interpreter.match(entry);
            if (result) {
                    logmsg("Entry matches filter criteria");
                    return entry;
            } else {
                                debug("Entry does not match filter criteria.");
                                // Null tells the caller the entry was filtered out; it is not an
                                // error.
                                return null;
            }

        } catch (LdapFilterRecognitionException fre) {
            throw fre;
        } catch (FilterEvaluationException fee) {
            throw fee;
        }
    }

        public String getVersion() {
                return "1.0.0.0";
        }
}
