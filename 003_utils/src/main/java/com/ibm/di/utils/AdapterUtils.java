package com.ibm.di.utils;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

public class AdapterUtils
{

	public static final String searchBase = "searchBase";
	public static final String	searchFilter = "searchFilter";
	public static final String UNMODIFIEDATTRIBUTES = "unmodifiedAttributes";
	
	/**
	 * Utility function to extract RDN value from DN
	 * Input:  DN
	 * 
	 * Returns: RDN value
	 */
	public static String extractRDNValue(String DN)
	{
		// Returns the text after the first '=' up to the first comma not preceded by a backslash,
		// e.g. "cn=a\,b,o=x" gives "a\,b"; a quoted value keeps its quotes and commas, e.g.
		// cn="a,b",o=x gives "a,b" with the quotes. Returns "" when there is no '='.
		int DNLen = DN.length();
		int indexOfEqual = 0;
		int index = 0;
	
		if ((indexOfEqual = DN.indexOf("=")) != -1 )
		{
	
			for(index = indexOfEqual + 1; index < DNLen; index = index + 1)
			{
				
				while((DN.substring(index,index + 1)).equals(" "))
				{
					++index ;
					
				}
				
				if((DN.substring(index,index + 1)).equals("\""))
				{
					
					index = index + 1 ;

					while(!(DN.substring(index,index + 1)).equals("\""))
					{
						index = index + 1 ;
						
					}
					if ((DN.indexOf("=",index)) != -1)
					{
						index = index + 1 ;

						while(!(DN.substring(index,index + 1)).equals(","))
						{
							index = index + 1 ;
							
						}
						
						return (DN.substring( indexOfEqual + 1, index ));
					}
					
					return (DN.substring( indexOfEqual + 1 ));
		
				}
				
				// A comma right after a backslash is escaped and stays part of the value.
				if( (DN.substring(index,index + 1)).equals(","))
				{
					if( !(DN.substring( index - 1,index )).equals("\\"))
					{return DN.substring( indexOfEqual + 1, index );
					
				}
			}
		}
			// No unescaped comma was found, so the value runs to the end of the DN.
			if( index == DNLen )
			{
				return (DN.substring( indexOfEqual + 1 ));
			}
		}
		return("");
	}

	/**
	 * Utility function to extract RDN attribute from DN
	 * Input:  DN
	 * 
	 * Returns: RDN attribute
	 */
	public static String extractRDNAttribute(String strDN)
	{
	
		int indexOfEqual = 0;
		// Without an '=', the whole input comes back. fExtractRDNAttribute returns "" in that
		// case.
		if ( ( indexOfEqual = strDN.indexOf("=") ) != -1 )
		{
			return ( strDN.substring( 0, indexOfEqual ) );
		}
		else
		{
			return strDN;
		}
	}

	
	// Escapes the DN special characters , + = ; # < > with a backslash
	public static String escapeDNValue(String strDN)
	{
		// Each replacement inserts one literal backslash, e.g. "a,b" becomes "a\,b". The order of
		// the replacements does not matter because no pattern matches a backslash.
		String dnVal = strDN.replaceAll("[,]", "\\\\,");
		dnVal = dnVal.replaceAll("[+]", "\\\\+");
		dnVal = dnVal.replaceAll("[=]", "\\\\=");
		dnVal = dnVal.replaceAll("[;]", "\\\\;");
		dnVal = dnVal.replaceAll("[#]", "\\\\#");
		dnVal = dnVal.replaceAll("[<]", "\\\\<");
		dnVal = dnVal.replaceAll("[>]", "\\\\>");
		return dnVal;
	}

	/**
	 * Will mask the password values in Entry object
	 * Masking will be done only for clone of the given entry.
	 * Original entry object will not be affected.
	 */
	public static Entry maskPwdInWork( Entry work)
	{
		// Only the clone is changed. Every attribute whose name contains "pwd" or "pass", in any
		// case, gets the value "****".
		Entry temp = work.clone(work);
		int j=0;
		String attrnames[] = temp.getAttributeNames();
		String tempstr="";
		String opType="";
		char opCode;
		for(int i=0;i<attrnames.length;i++)
		{
			tempstr=attrnames[i];
			tempstr=tempstr.toLowerCase();
			if(tempstr.indexOf("pwd")!=-1||tempstr.indexOf("pass")!=-1)
			{
				opType=work.getAttribute(tempstr).getOperation();
				opCode=work.getAttribute(tempstr).getOper();
				temp.setAttribute(attrnames[i],"****");	
				Attribute attr  = temp.getAttribute(attrnames[i]);
				// The oper code and operation are read from the original entry and put back on the
				// masked attribute, so it keeps the original change type.
				attr.setOper(opCode);
				attr.setOperation(opType);
			}
	    }
		return temp;
	}
}
