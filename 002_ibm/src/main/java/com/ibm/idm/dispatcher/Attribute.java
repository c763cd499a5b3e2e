package com.ibm.idm.dispatcher;

import com.ibm.idm.collections.FList;

/**
 * The generic attribute with ability to support
 * multi-valued attributes.
 */
public interface Attribute<T> {
    /**
     * The operation type to define various types of operations
     * supported by attribute type.
     */
    enum OpType {
        /**
         * Replace the attribute values
         */
        REPLACE(0),
        /**
         * Add the attribute values
         */
        ADD(1),
        /**
         * Delete the attribute values
         */
        DELETE(2),
        /**
         * The value of the attribute has not changed.
         */
        UNCHANGED(3),
        /**
         * Modify the attribute values
         */
        MODIFY(4);

        /**
         * toString returns this code rather than the constant's name, so REPLACE prints as "0".
         */
        private int typeCode;

        private OpType(int val) {
            typeCode = val;
        }

        public int value() {
            return typeCode;
        }

        /**
         * These codes differ from AttributeValue.OpType, where REPLACE is 3 and UNCHANGED is 0, so
         * the two enums cannot be converted through their codes.
         */
        public String toString() {
            return String.valueOf(typeCode);
        }
    }


    /**
     * Return the name of the attribute.
     */
    String getName();

    /**
     * Return the value of the attribute.
     */
    FList<AttributeValue<T>> getValue();

    /**
     * Return the first attribute value.
     *
     * @return The first attribute Value or null if there are no values.
     */
    AttributeValue<T> getFirstValue();

    /**
     * See if there are attribute values
     *
     * @return true if there is at least one attribute value, else false
     */
    boolean hasValue();

    /**
     * Return the operation type.
     */
    OpType getOpType();

    /**
     * Set the protected value
     *
     * @param protect true to mark the attribute as protected
     */
    void setProtected(boolean protect);

    /**
     * See if the attribute is marked as protected
     *
     * @return true if the attribute is protected, else false
     */
    boolean isProtected();
}
