package com.ibm.di.fc.ldap.filter.compare;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells AttributeValueComparator how to compare the values of an attribute: the LDAP syntax of
 * the attribute, from its name, and the Comparable class that holds values of that syntax. The
 * class must have a public String constructor. Attributes that are not listed give "", which
 * means plain string comparison.
 */
public class ComparableFactory {

    private static final String SYNTAX_BIT_STRING = "1.3.6.1.4.1.1466.115.121.1.6";
    private static final String SYNTAX_DN = "1.3.6.1.4.1.1466.115.121.1.12";
    private static final String SYNTAX_GENERALIZED_TIME = "1.3.6.1.4.1.1466.115.121.1.24";

    private static final String[] DN_ATTRIBUTES = { "$dn", "aliasedobjectname", "creatorsname",
            "distinguishedname", "manager", "member", "modifiersname", "owner", "roleoccupant",
            "secretary", "seealso" };

    private static final String[] TIME_ATTRIBUTES = { "createtimestamp", "modifytimestamp" };

    private Map syntaxByName = new HashMap();

    private Map comparableByOID = new HashMap();

    public ComparableFactory() {
        for (int i = 0; i < DN_ATTRIBUTES.length; i++) {
            syntaxByName.put(DN_ATTRIBUTES[i], SYNTAX_DN);
        }
        for (int i = 0; i < TIME_ATTRIBUTES.length; i++) {
            syntaxByName.put(TIME_ATTRIBUTES[i], SYNTAX_GENERALIZED_TIME);
        }
        syntaxByName.put("x500uniqueidentifier", SYNTAX_BIT_STRING);
        comparableByOID.put(SYNTAX_BIT_STRING, BitString.class);
        comparableByOID.put(SYNTAX_DN, DN.class);
        comparableByOID.put(SYNTAX_GENERALIZED_TIME, GeneralizedTime.class);
    }

    /**
     * Attribute names match without regard to case.
     *
     * @return the syntax OID of the attribute, or "" when it is not known.
     */
    public String getSyntaxFromName(String name) {
        String oid = name == null ? null : (String) syntaxByName.get(name.toLowerCase());
        return oid == null ? "" : oid;
    }

    /**
     * @return the Comparable class for values of the syntax, or null when there is none.
     */
    public Class getComparableFromOID(String oid) {
        return (Class) comparableByOID.get(oid);
    }
}
