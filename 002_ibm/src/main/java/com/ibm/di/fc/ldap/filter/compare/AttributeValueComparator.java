/*
 * Compares two Attribute objects by their values for filter evaluation, returning 0 when some pair
 * of values is equal. compare chooses the path. With a ComparableFactory, the syntax OID is looked
 * up from the second attribute's name on every call. An empty OID leads to string matching in
 * compareAsString; otherwise compareSyntax builds instances of the factory's Comparable class, or
 * String, from each value. The first argument is stored in av1, which the private helpers read, so
 * compare changes this instance. Non-zero results are not a consistent ordering: a string-path
 * miss gives -1, a syntax-path miss gives the last pair's result, and failures give -1.
 */
package com.ibm.di.fc.ldap.filter.compare;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Attribute;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Implements a Comparator so we can compare two
 * AttributeValue objects and determine which is more
 * or less or is equal to the other.
 *
 */
public class AttributeValueComparator implements Comparator, Serializable 
{
    private static final long serialVersionUID = 5111939592220647433L;
    public Attribute av1 = null;
    /**
     * An empty OID selects string matching; when a factory is set, this is overwritten on every
     * compare.
     */
    public String syntaxOID = "";
    
    private ComparableFactory comparableFactory;
    /**
     * Only the three-argument constructor sets this, and it takes effect only in compareAsString.
     */
    private boolean bCaseInSensitiveFilter = false;
    
    /**
* Constructor.
*/
public AttributeValueComparator(Attribute av) {
        av1 = av;
}

    public AttributeValueComparator(String syntaxOID) {
        this.syntaxOID = syntaxOID;
    }
    
    public AttributeValueComparator( String syntaxOID, ComparableFactory factory, boolean bCaseInSensitiveFilter ) {
        this.syntaxOID = syntaxOID;
        comparableFactory = factory;
        this.bCaseInSensitiveFilter = bCaseInSensitiveFilter;
    }

    public AttributeValueComparator(ComparableFactory factory) {
        comparableFactory = factory;
    }
    
/**
* Constructor.
*/
public AttributeValueComparator(Attribute av, String syntaxOID) {
        this(syntaxOID);
        av1 = av;
}

    public int compare( Object av1, Object av2 ) throws ClassCastException
    {
        if ( (av1 instanceof Attribute) && (av2 instanceof Attribute) ) {
            this.av1 = (Attribute)av1;
            Attribute b = (Attribute)av2;

            if ( comparableFactory != null ) {
                // The syntax comes from the second attribute's name only; if the factory returns
                // null, the equals call below throws NullPointerException.
                syntaxOID = comparableFactory.getSyntaxFromName(b.getName());
            }

            if ( syntaxOID.equals("") ) {
                return compareAsString(b);
            } else {
                try {
                    RMIDispatcherImpl.logMessage("DEBUG", "Filter case is : " + "compareSyntax(b);" + b );
                    return compareSyntax(b);
                } catch ( Exception e ) {
                    // Any reflection error or failed Comparable cast becomes -1, the same value as
                    // a plain "less than".
                    return -1;
                }
            }

        } else {
            throw new java.lang.ClassCastException("Unexpected argument type(s): Expected common.AttributeValue.");
        }
    }
    
    /**
     * This overload takes an AttributeValueComparator, so it does not override Object.equals. Two
     * comparators are equal when their OIDs match and their stored attributes compare as 0. Note
     * that with a factory, compare replaces this comparator's syntaxOID using av2.av1's name.
     */
    public boolean equals( AttributeValueComparator av2 )
    {
        if ( !this.syntaxOID.equals(av2.syntaxOID) ) return false;
        
        // Specific implementation of compare...
        int comparisonResult = compare(av1, av2.av1);
        
        if ( comparisonResult == 0 ) {
            return true;
        }
        
        return false;
    }
    
    private int compareSize( Attribute b ) {
        
        int result = -1;
        
        int aSize = av1.size();
        int bSize = b.size();
        
        if (aSize > bSize) result = 1;
        if (aSize == bSize) result = 0;
       
        return result;
    }
    
    private int compareAsString( Attribute b )
    {
        // TreeSet drops duplicate values and needs them mutually Comparable; the values are then
        // matched by their toString text.
        TreeSet vals1 = new TreeSet(av1.getValuesVector());
        TreeSet vals2 = new TreeSet(b.getValuesVector());
        
        ArrayList<String> av1Values = new ArrayList<String>();
        
        for (Iterator it = vals1.iterator(); it.hasNext(); )
        {
            String x= it.next().toString();
            if(bCaseInSensitiveFilter)
            	av1Values.add(x.toLowerCase());
            else
            	av1Values.add(x);
        }
        
        boolean match = false;
        
        // the first value of b found among av1's values is a match
        for (Iterator it = vals2.iterator(); it.hasNext(); )
        {
            String y= it.next().toString();
            RMIDispatcherImpl.logMessage("DEBUG", "Filter case is : " + bCaseInSensitiveFilter);
            // Example: with the flag set, av1 values {"Doe"} become {"doe"}, and a b value "DOE"
            // lowercases to "doe" and returns 0; without the flag the same input returns -1.
            if(bCaseInSensitiveFilter)
            {
            	y= y.toLowerCase();
            	if (av1Values.contains(y))	
            		return 0;
            }
            else
            {
            	if (av1Values.contains(y))	
            		return 0;
            }
            
        }
        // Reached when no value of b is among av1's values.
        return -1;
        
    }
    
    private int compareSyntax( Attribute b ) throws NoSuchMethodException, 
                InstantiationException, IllegalAccessException, InvocationTargetException
    {
        int result = 0;
        
        Class cls;
        
        if ( comparableFactory != null ) {
            // When the factory maps the OID to null, both loops are skipped and result stays 0, so
            // the attributes count as equal.
            cls = comparableFactory.getComparableFromOID(syntaxOID);
        } else {
            // With no factory, each value is rebuilt through String's String constructor and
            // compared as text.
            cls = String.class;
        }

        if ( cls != null )
        {
            // This may duplicate a little effort if we allow Sets.
            // Lists, because byte array values are not Comparable.
            ArrayList vals1 = new ArrayList(av1.getValuesVector());
            ArrayList vals2 = new ArrayList(b.getValuesVector());
            
            Iterator iterA = vals1.iterator();
            Iterator iterB = vals2.iterator();
            
            // The inner loop drains iterB, so it is rebuilt before each later value of A, and
            // every value of A meets every value of B. For A={x,y} and B={p,q} the pairs are x-p,
            // x-q, y-p, y-q, stopping at the first 0.
            while ( iterA.hasNext() ) {
                Object o1 = iterA.next();
                if ( !iterB.hasNext() ) {
                    // Set implementation is used here. There is going to be
                    // a size difference here.
                    iterB=null;
                    iterB = vals2.iterator();
                }
                
                while ( iterB.hasNext() ) {
                    Class[] argTypes = new Class[] { String.class };
                    
                    Object o2 = iterB.next();
                    
                    // Byte arrays are decoded so that cls is built from their text.
                    if ( o1 instanceof byte[] || o2 instanceof byte[] ) {
                        try {
                            if ( o1 instanceof byte[] ) o1 = new String((byte[])o1,"UTF-8");
                            if ( o2 instanceof byte[] ) o2 = new String((byte[])o2,"UTF-8");
                        } catch ( java.io.UnsupportedEncodingException uee ) {
                            // ignore so it could try to cast as a Comparable.
                        }
                    }
                    
                    Object[] args1 = new Object[] { o1 };
                    Object[] args2 = new Object[] { o2 };
                    
                    try {
                        // Each value is built through cls's single-String constructor, such as
                        // GeneralizedTime or DN. If that constructor is missing or fails, the
                        // catch compares the raw values directly, and non-Comparable values then
                        // throw ClassCastException, which compare turns into -1.
                        Constructor constructor = cls.getConstructor(argTypes);
                        
                        Comparable compA = (Comparable)constructor.newInstance(args1);
                        Comparable compB = (Comparable)constructor.newInstance(args2);

                        result = compA.compareTo(compB);
                    } catch ( Exception e ) {
                        Comparable compA = (Comparable)o1;
                        Comparable compB = (Comparable)o2;
                        
                        result = compA.compareTo(compB);
                    }
                    
                    // The first equal pair ends the whole search.
                    if ( result == 0 ) {
                        return result;
                    }
                }
            }
        }
        
        // When no pair was equal, this is the compareTo result of the last pair tried; an empty
        // value list on either side leaves it at 0.
        return result;
    }
}
