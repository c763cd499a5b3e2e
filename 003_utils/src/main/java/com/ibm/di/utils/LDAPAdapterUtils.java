package com.ibm.di.utils;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

public class LDAPAdapterUtils
{
	public static final String USER_OBJECTCLASS_OVERRIDE = "userOClassOverride";
	public static final String GRP_OBJECTCLASS_OVERRIDE = "GroupOClassOverride";
	public static final String GRP_OBJECTCLASS = "groupOC";
	public static final String USER_CONTAINER_DN = "userContainerDN";
	public static final String GRP_CONTAINER_DN = "groupsContainerDN";
	public static final String DS_NAME = "DSName";
	public static final String TIM_USER_ACCOUNT = "erLDAPUserAccount";
	public static final String TIM_GROUP_ACCOUNT = "erLdapGroupAccount";
	
	public static final String USER_DN = "userDN";
	public static final String GROUP_DN = "groupDN";
	
	public static final String DN = "$dn";
	public static final String OBJECTCLASS = "objectclass";
	public static final String ER_UID = "eruid";
	public static final String UID = "uid";
	public static final String CN = "cn";
	
	public static final String USER_PASSWORD = "userpassword";
	public static final String ER_PASSWORD = "erpassword";
	public static final String ER_LDAP_GROUP_NAME = "erLdapGroupName";
	
	public static final String LDAP_URL = "ldapUrl";
	public static final String LDAP_USERNAME = "ldapUsername";
	public static final String LDAP_PASSWORD = "ldapPassword";
	public static final String LDAP_SEARCH_BASE = "ldapSearchBase";
	public static final String LDAP_SEARCH_FILTER = "ldapSearchFilter";
	public static final String LDAP_SEARCH_SCOPE = "ldapSearchScope";

	public static final String  ADD = "add";
	public static final String  DELETE = "delete";
	public static final String	SUSPEND = "suspend";
	public static final String	RESTORE = "restore";
	public static final String	CHANGE_PASSWORD = "changePassword";
	public static final String	VALIDATE_PASSWORD = "validatePassword";
	public static final String  TEST = "test";
	public static final String	SEARCH = "search";
	public static final String	MODIFY = "modify";
	public static final String NEW_USER_DN = "newUserDN";
	public static final String	ER_UID_NEW = "erUidNew";

//hardcoded values....
	public static final int			USER = 11;
	public static final int			GROUP = 12;
	
	public static final String	ONE_LEVEL ="onelevel";
	public static final String	SUBTREE ="subtree";
	public static final String	FALSE ="false";
	public static final String	TRUE ="true";
	
	public static final String SUN_ONE = "SunOne";
	public static final String IDS = "IDS";
	public static final String ER_ACCOUNT_STATUS = "erAccountStatus";
	
	public static final String NS_ACCOUNT_LOCK = "nsaccountlock";

	// Strips leading RDNs from both container DNs until their remaining parts match;
	// that common suffix is the base DN.
	public static String determineBaseDN(String gUserContainerDN, String gGrpContainerDN)
	{
		String strUserDN = gUserContainerDN;
		String strGroupDN = gGrpContainerDN;
		int indexOfCommaUsers;
		int indexOfCommaGroups;

		String gBaseDN="";
		do{
			indexOfCommaUsers = strUserDN.indexOf(",");
			indexOfCommaGroups = strGroupDN.indexOf(",");

			strUserDN = strUserDN.substring(indexOfCommaUsers+1);
			strGroupDN = strGroupDN.substring(indexOfCommaGroups+1);
			if( strUserDN.equalsIgnoreCase(strGroupDN) )
			{
				gBaseDN = strUserDN;
				break;
			}
		}while((indexOfCommaUsers != -1)||(indexOfCommaGroups != -1));

		return gBaseDN;
	}

	// to modify search filter accordingly
	public static String transformFilter(String strFilter, String gObjectClass, String gGrpObjectClass, String gTargetNamingAttribute, String gTargetGroupNamingAttribute)
	{
		// The whole filter, values included, is lowercased, so the search keys below are
		// lowercase. The replacements are regex replacement strings, so '$' or '\' in the class or
		// naming arguments is interpreted. Example: "(&(objectclass=erLdapAccount)(eruid=jdoe))"
		// with "inetOrgPerson" and "uid" becomes "(&(objectclass=inetOrgPerson)(uid=jdoe))".
		strFilter = strFilter.toLowerCase();
		if( ! strFilter.equalsIgnoreCase("(objectclass=erLdapAccount)") )
			strFilter = strFilter.replaceAll("erldapaccount", gObjectClass);

		if( ! strFilter.equalsIgnoreCase("(objectclass=erLdapGroupAccount)") )
			strFilter = strFilter.replaceAll("erldapgroupaccount", gGrpObjectClass);
		// Every "eruid" is replaced, including any inside attribute values.
		strFilter = strFilter.replaceAll(ER_UID, gTargetNamingAttribute);
		strFilter = strFilter.replaceAll(ER_LDAP_GROUP_NAME.toLowerCase(), gTargetGroupNamingAttribute);

		return strFilter;
	}

	// Finds the first RDN value based on the following:
	// 1. Looks for "=", returns "" if there is none.
	// 2. If the value is quoted then uses the quotes as begin and end points and then checks for , and extracts 
	//    upto only the , Else
	// 3. Extracts upto , if no quotes
	public static String fExtractRDNValue( String strDN )
	{
		// Declaration of internal variables
		int indexOfEqual;
		int index;
		int strDNLen = strDN.length();

		if( (indexOfEqual = strDN.indexOf("=")) != -1 )
		{
			for( index = indexOfEqual + 1; index < strDNLen; ++index )
			{
				while( strDN.charAt(index) == ' ' ) index++ ;

				// Extraction of value depending upon quotes.
				if( strDN.charAt(index) == '"' )
				{
					for( ++index ; strDN.charAt(index) != '"' ; ++index );
					// A quoted value followed by a later '=' extends to the next comma and keeps
					// its quotes, e.g. cn="a,b",o=x gives "a,b" with the quotes.
					if( strDN.indexOf("=",index) != -1)
					{
						// Quotes in next
						for( ++index ; strDN.charAt(index) != ',' ; ++index );
						// The start is indexOfEqual + 1, so spaces skipped above stay in the
						// result, e.g. "cn= a,o=x" gives " a".
						return strDN.substring( indexOfEqual + 1, index );
					}	
					else					// Quotes is rightmost.	
					{
						return strDN.substring( indexOfEqual + 1 );
					}
				}
				// Regular ending with a , without quotes
				if( ( strDN.charAt(index) == ',' ) && ( strDN.charAt(index - 1) != '\\' ) )
				{
					return strDN.substring( indexOfEqual + 1, index );
				}

			}
			// Completely alphanumeric ending. All occurrences of special chars like , \ " are covered at this point.
			if( index == strDNLen )
			{
				return strDN.substring( indexOfEqual + 1 );
			}

		}
		return "";
	}
	
	// Finds the first RDN Attribute on the following parameter:
	// 1. Looks for "="
	public static String fExtractRDNAttribute( String strDN )
	{
		int indexOfEqual = 0;
		String rightMostAttr;
		if ( ( indexOfEqual = strDN.indexOf("=") ) != -1 )
		{
			rightMostAttr = strDN.substring( 0, indexOfEqual );
		}
		else
		{
			return "";
		}
		
		return rightMostAttr;
	}	

	/**
	 * Expects status to carry erLdapGroupName. It goes into work marked with oper 'u'.
	 */
	public static void	copyStatusToWork(Entry status, Entry work)
	{
		Attribute attr = status.getAttribute(ER_LDAP_GROUP_NAME);
		attr.setOper('u');

		work.setAttribute(attr);
	}
	//This function removes ,and = from the DN
	public static String fPrepareDN(String dn)
	{
		
		int len=dn.length();
		String newdn="";
		for(int i=0;i<len;i++)
		{
			if(dn.charAt(i)!=',' && dn.charAt(i)!='=')
			{
				newdn=newdn+dn.charAt(i);
			}
		}
		return newdn;
	}

}
