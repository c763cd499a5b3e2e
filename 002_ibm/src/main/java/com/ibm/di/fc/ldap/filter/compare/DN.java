package com.ibm.di.fc.ldap.filter.compare;

/**
 * Compares DN values as case-insensitive strings.
 * 
 */
public class DN implements Comparable
{
    String rawValue;
    
    public DN(String dnString) {
        rawValue = dnString.toLowerCase();  // Convert to lower.
    }
    
    public int compareTo( DN other )
    {
        // Both sides are lowercase and compared character by character, so "cn=a,o=b" and "cn=a,
        // o=b" differ.
        return rawValue.compareTo(other.rawValue.toLowerCase());
    }
    
    public int compareTo( Object obj )
    {
        return this.compareTo((DN)obj);
    }

}
