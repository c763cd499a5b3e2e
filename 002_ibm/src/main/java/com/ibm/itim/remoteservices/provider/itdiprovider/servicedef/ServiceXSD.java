/*
 * Holds string constants shared by code that reads the service schema XML: uppercase tag and
 * attribute names, lowercase operation names, and entry attribute names. As interface fields they
 * are implicitly public, static and final, so any class can read them by name or by implementing
 * the interface.
 */
package com.ibm.itim.remoteservices.provider.itdiprovider.servicedef;

/**
 * Defines the constants necessary in order to read the xsd and build the servicedefinitions/Objectclass. 
 *
 */
public interface ServiceXSD {
    /**
     * Resolved at class initialization to the interface's fully qualified name, so it stays
     * correct after a rename or package move.
     */
    static final String CLASS_NAME = ServiceXSD.class.getName();
    static final String version = "ServiceXSD.java,v 1.1 2010/03/07 22:46:32 devuser Exp";
    
    
/*
 * Tags and attribute names for the schema XML file 
 */

    static final String OPERATION = "OPERATION";
    static final String INPUT = "INPUT";
    static final String OUTPUT = "OUTPUT";
    static final String PARAMETER = "PARAMETER";
    static final String DISPATCHERPARAMETER = "DISPATCHERPARAMETER";
    static final String CONNECTOR = "CONNECTOR";
    static final String NAME = "NAME";
    static final String ASSEMBLYLINE = "ASSEMBLYLINE";
    static final String CN = "CN";
    static final String SERVICE = "SERVICE";
    /**
     * Uppercase, unlike the DOM text node name "#text", so it only equals a node name after that
     * name is uppercased.
     */
    static final String TEXT = "#TEXT";
    static final String SOURCE = "SOURCE";



    
    static final String DEFAULT = "DEFAULT";

    static final String SO = "SO";
    static final String AO = "AO";
    static final String OO = "OO";
    
    static final String ATTR_POOLID = "POOLID";
    static final String REPLACEMULTIVALUE = "REPLACEMULTIVALUE";
    static final String SENDONLY = "SENDONLY";
    static final String VALUE = "VALUE";


/*
 * in the operation nodes
 */
    
    static final String ADD = "add";
    /**
     * These keep lower and camel case, such as "changePassword", unlike the uppercase tag names
     * above, so an exact comparison must use this casing.
     */
    static final String MODIFY = "modify";    
    static final String DELETE = "delete";
    static final String CHANGEPASSWORD = "changePassword";
    static final String VERIFYPASSWORD = "verifyPassword";
    static final String SEARCH = "search";
    static final String SEARCHDATA = "searchData";
    static final String SUSPEND = "suspend";
    static final String RESTORE = "restore";
    static final String TEST = "test";


    // some attribute names
    static final String ATTR_OBJECTCLASS = "objectclass";
    /**
     * The leading dollar sign keeps this name distinct from ordinary attribute names such as
     * "entryDN" below.
     */
    static final String ATTR_DN = "$dn";

    static final String ATTR_ENTRYDN = "entryDN";
    static final String ATTR_ERPASSWORD = "erpassword";
    static final String ATTR_REQUESTID = "requestID";
    static final String ATTR_OPERATION = "operation";
    static final String ATTR_SEARCHFILTER = "searchFilter";
    static final String ATTR_SEARCHBASE = "searchBase";
    
}
