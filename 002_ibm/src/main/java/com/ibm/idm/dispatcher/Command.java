/*
 * Declares the contract for a request command. It exposes the operation it performs, drawn from a
 * fixed set in which each member maps to a string id. It also carries mutable preferences for
 * error formatting and locale, plus a request identifier, which callers set and read back.
 */
package com.ibm.idm.dispatcher;

import java.util.Locale;

public interface Command {

    enum OpType {
        GENERIC("generic"),
        ADD("add"),
        MODIFY("modify"),
        DELETE("delete"),
        SUSPEND("suspend"),
        RESTORE("restore"),
        CHANGEPWD("changePassword"),
        SEARCH("search"),
        TEST("test"),
        GETOBJECT("getObject"),
        STATUS("status");

        private String id;

        private OpType(String id) {
            this.id = id;
        }

        /**
         * Returns the mixed-case id rather than name(); for example, CHANGEPWD gives
         * "changePassword" and GETOBJECT gives "getObject".
         */
        public String getId() {
            return id;
        }
    }

    enum ErrorFormatPreference {
        UNDEFINED, // default undefined
        UNFORMATED, // no substitutions or localization
        VARIABLES_FORMATED
    }

    OpType getOperation();

    ErrorFormatPreference getErrorPreference();

    void setErrorPreference(ErrorFormatPreference errorPreference);

    Locale getLocalePreference();

    void setLocalePreference(Locale localePreference);

    String getRequestId();

    void setRequestId(String requestId);
}
