package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;

/**
 * The generic attribute with ability to support
 * multi-valued attributes.
 */
public final class GenericAttribute<T> implements Attribute<T> {
    /**
     * Stays REPLACE unless the four-argument constructor sets another type.
     */
    private Attribute.OpType opType = Attribute.OpType.REPLACE;
    private String attrName;
    private FList<AttributeValue<T>> values;
    private boolean protect = false;

    /**
     * Regexes are tested with String.matches against the lower-cased name, so each must match the
     * whole name; the leading and trailing .* allow a match anywhere. The list is shared by all
     * instances and read only at construction.
     */
    static FList<String> PROTECTABLE_ATTR_NAME_FILTERS = new FListImpl<String>();

    static {
        PROTECTABLE_ATTR_NAME_FILTERS
                .add(".*erpassword.*");
        PROTECTABLE_ATTR_NAME_FILTERS.add(".*pass.*");
        PROTECTABLE_ATTR_NAME_FILTERS.add(".*pwd.*");
        PROTECTABLE_ATTR_NAME_FILTERS.add(".*password.*");
    }

    public GenericAttribute(String name) {
        this(name, new FListImpl<AttributeValue<T>>());
    }

    public GenericAttribute(String name, T val) {
        this(name, new FListImpl<AttributeValue<T>>());
        // A null val is refused by GenericAttributeValue with IllegalArgumentException.
        values.add(new GenericAttributeValue<T>(val));
    }

    public GenericAttribute(String name, FList<AttributeValue<T>> vals) {
        if (name == null) throw new IllegalArgumentException();
        if (vals == null) throw new IllegalArgumentException();
        attrName = name;
        // The list is kept as given, not copied, and getValue hands back the same list.
        values = vals;
        initialiseProtected(name);
    }

    public GenericAttribute(String name, FList<AttributeValue<T>> vals, OpType op) {
        this(name, vals);
        if (op == null) throw new IllegalArgumentException();
        opType = op;
        // Marking only ever sets protect to true, so repeating it after this(name, vals) changes
        // nothing.
        initialiseProtected(name);
    }

    /**
     * Return the first attribute value.
     *
     * @return the first attribute Value, or null if there are no values
     */
    public AttributeValue<T> getFirstValue() {
        AttributeValue<T> result = null;
        if (values.size() > 0) {
            result = values.get(0);
        }
        return result;
    }

    /**
     * Return the name of the attribute.
     */
    public String getName() {
        return attrName;
    }

    /**
     * Return the value of the attribute.
     */
    public FList<AttributeValue<T>> getValue() {
        return values;
    }

    /**
     * See if there are attribute values
     *
     * @return true if there is at least one attribute value, else false
     */
    public boolean hasValue() {
        return values.size() > 0;
    }

    /**
     * Return the operation type.
     */
    public OpType getOpType() {
        return opType;
    }

    /**
     * See if the attribute is marked as protected
     *
     * @return true if the attribute is protected, else false
     */
    public boolean isProtected() {
        return this.protect;
    }

    /**
     * Set the protected value
     *
     * @param protect true to mark the attribute as protected
     */
    public void setProtected(boolean protect) {
        this.protect = protect;
    }

    /**
     * Check whether this attribute name matches attribute names that should be protected
     */
    private void initialiseProtected(String attrName) {
        // A name such as "userPassword" lowers to "userpassword" and matches. protect is never
        // cleared here, only by setProtected(false).
        final String lowerAttrName = attrName.toLowerCase();
        PROTECTABLE_ATTR_NAME_FILTERS.forEach(new Action<String>() {
            public void action(String filter) {
                if (lowerAttrName.matches(filter)) {
                    protect = true;
                }
            }
        });
    }

    /**
     * Render the attribute
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(attrName);
        result.append(" (");
        // The op type prints as its numeric code, e.g. "cn (0)=" followed by the list.
        result.append(opType);
        result.append(")=");
        result.append(values.toString());
        return result.toString();
    }
}
