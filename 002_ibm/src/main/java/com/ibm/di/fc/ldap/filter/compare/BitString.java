/*
 * Makes bit string values such as '0101'B comparable: the constructor keeps only the digits, and
 * compareTo orders them by numeric value.
 */
package com.ibm.di.fc.ldap.filter.compare;

/**
 * Compares bit string values, e.g. '0101'B, by their bits.
 */
public class BitString implements Comparable {
    String rawValue;

    public BitString(String bitString) {
        rawValue = bitsOnly(bitString);
    }
    
    public int compareTo(BitString bitString) {
        String toCompare = bitsOnly(bitString);
        
        // The digits are read as a decimal number, so "0101" becomes 101 and "0011" becomes 11,
        // which keeps the order of the binary values 5 and 3. More than ten digits overflow
        // Integer and throw NumberFormatException.
        Integer a = new Integer(rawValue);
        Integer b = new Integer(toCompare);
        
        return a.compareTo(b);
    }
    
    public int compareTo(Object obj) {
        return this.compareTo((BitString)obj);
    }

    // rawValue already holds only the bits
    private String bitsOnly(BitString bitString) {
        return bitString.rawValue;
    }

    private String bitsOnly(String bitString) {
        // Drops the opening quote and the trailing quote with B: "'0101'B", which has seven
        // characters, gives substring(1,5), "0101".
        StringBuffer buff = new StringBuffer(bitString.substring( 1, bitString.length() - 2 ));
        return buff.toString();
    }
}
