package com.ibm.di.fc.ldap.filter.compare;

/**
 * Provides a mechanism for comparison of LDAP generalized time values.
 * Generalize time specifications can be represented, but can all be
 * normalized to the Universal Time Constant format (UTC).
 * 
 *  Format: YYYYMMDDHHmmssMZ
 *  
 *  YYYY - four digit year
 *  MM - two digit month (01=January, etc.)
 *  DD - two digit day of month (01 through 31)
 *  HH - two digits of hour (00 through 23)
 *  mm - two digits of minute (00 through 59)
 *  ss - two digits of second (00 through 59)
 *  M - 1 digit 0=GMT, 1=local, without Z value M should be l
 *  Z, z, G, g - Z, G, g symbol.
 */
public class GeneralizedTime implements Comparable {
    private String rawValue;

    public GeneralizedTime(String gmtString) {
        // The string is kept as given and parsed only during each compareTo.
        rawValue = gmtString;
    }
    
    public int compareTo(GeneralizedTime genTime) {
        // Both values are parsed on each call. Strings shorter than 12 characters throw
        // IllegalArgumentException. Seconds are ignored, so times within the same minute compare
        // as 0.
        AttributeDateValue aDate = new AttributeDateValue(rawValue);
        AttributeDateValue bDate = new AttributeDateValue(genTime.rawValue);

        return aDate.compareTo(bDate);
    }
    
    public int compareTo(Object obj) {
        return this.compareTo((GeneralizedTime)obj);
    }
}
