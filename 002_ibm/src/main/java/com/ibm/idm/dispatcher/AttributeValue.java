package com.ibm.idm.dispatcher;

/**
 * Its OpType has its own codes: REPLACE is 3, UNCHANGED is 0 and UNDEFINED is -1, unlike
 * Attribute.OpType.
 */
public interface AttributeValue<T> {

    /**
     * The operation type to define various types of operations
     * supported by the attribute value type.
     */
    enum OpType {
        /**
         * Add the attribute values
         */
        ADD(1),
        /**
         * Delete the attribute values
         */
        DELETE(2),
        /**
         * Replace the attribute values
         */
        REPLACE(3),
        /**
         * The value of the attribute has not changed.
         */
        UNCHANGED(0),
        /**
         * Undefined operation type
         */
        UNDEFINED(-1);

        private int typeCode;

        private OpType(int val) {
            typeCode = val;
        }

        public int value() {
            return typeCode;
        }

        /**
         * Prints the numeric code, so REPLACE shows as "3".
         */
        public String toString() {
            return String.valueOf(typeCode);
        }
    }

    OpType getOperation();

    void setOperation(OpType operation);

    T getValue();

    void setValue(T value);

}
