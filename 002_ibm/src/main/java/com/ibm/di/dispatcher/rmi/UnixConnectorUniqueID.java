/*
 * Builds identifiers of the form datasourceType_functionType_OID, where the OID string comes from
 * a UniversalOIDManager singleton fetched once at class load. It also offers a lazily created
 * instance, though the static generator needs none.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.utils.UniversalOIDManager;

public class UnixConnectorUniqueID {
    private static final UniversalOIDManager uidGenerator;
    private static UnixConnectorUniqueID uniqueInst;

    static {
        uidGenerator = UniversalOIDManager.singleton();
        UnixConnectorUniqueID.uniqueInst = null;
    }

    public static UnixConnectorUniqueID getUniqueInstance() {
        if (UnixConnectorUniqueID.uniqueInst == null) {
            UnixConnectorUniqueID.uniqueInst = new UnixConnectorUniqueID();
        }
        return UnixConnectorUniqueID.uniqueInst;
    }

    /**
     * Synchronized on the class, so concurrent callers each build their own string and draw OIDs
     * one at a time. For example, ("ldap", "search") gives "ldap_search_" followed by the OID, and
     * a null argument is appended as "null".
     */
    public static synchronized String generateALUniqueID(final String datasourceType, final String functionType) {
        final StringBuffer UniqueIDBuf = new StringBuffer();
        UniqueIDBuf.append(datasourceType);
        UniqueIDBuf.append("_");
        UniqueIDBuf.append(functionType);
        UniqueIDBuf.append("_");
        UniqueIDBuf.append(UnixConnectorUniqueID.uidGenerator.createStringOID());
        return UniqueIDBuf.toString();
    }
}
