package com.ibm.di.utils;

import java.util.HashMap;

public class OS400AdapterUtils
{
	public static final String USER_CONTAINER_DN = "userContainerDN";
	
	public static final String LDAP_URL = "ldapUrl";
	public static final String LDAP_USERNAME = "ldapUsername";
	public static final String LDAP_PASSWORD = "ldapPassword";
	public static final String LDAP_SEARCH_BASE = "ldapSearchBase";
	public static final String LDAP_SEARCH_FILTER = "ldapSearchFilter";
	public static final String LDAP_SEARCH_SCOPE = "ldapSearchScope";
	public static final String ONE_LEVEL ="onelevel";
	public static final String SUBTREE ="subtree";
		
	/**
	 * Null until initmap() or the constructor runs, and getItimSideAttrName needs it built first.
	 */
	static public volatile HashMap<String,String> attrHashMap;
	/**
	 * Pairs of an OS400 attribute name and the matching ITIM attribute name. HashMap lookup is
	 * case-sensitive, so keys must match exactly, e.g. "os400-IaspStorageInformation".
	 */
	static String attrMap[][]={
		{"os400-acgcde","erOS400AcctgCode"},{"os400-astlvl","erOS400AsstLevel"},
		{"os400-atnpgm","erOS400AttnPgm"},{"os400-aut","erOS400aut"},
		{"os400-chridctl","erOS400CharIdCtrl"},{"os400-ccsid","erOS400CodedCharSetID"},
		{"os400-cntryid","erOS400CntryID"},{"os400-curlib","erOS400Curlib"},
		{"os400-dlvry","erOS400Delivery"},{"os400-dspsgninf","erOS400DispSgnOnData"},
		{"os400-docpwd","erOS400DocPwd"},{"os400-grpaut","erOS400GroupAuth"},
		{"os400-grpauttyp","erOS400GroupAuthType"},{"os400-grpprf","erOS400GroupProfile"},
		{"os400-homedir","erOS400HomeDir"},{"os400-inlmnu","erOS400InitialMenu"},
		{"os400-inlpgm","erOS400InitialPgm"},{"os400-jobd","erOS400JobDesc"},
		{"os400-kbdbuf","erOS400KeybrdBuff"},{"os400-langid","erOS400LangID"},
		{"os400-lmtcpb","erOS400LimitCapabilities"},{"os400-lmtdevssn","erOS400LimitDeviceSessions"},
		{"os400-locale","erOS400Locale"},{"os400-maxstg","erOS400MaxStorage"},
		{"os400-msgq","erOS400MessageQ"},{"os400-outq","erOS400OutQ"},
		{"os400-owner","erOS400Owner"},{"os400-pwdexp","erOS400PwdExpired"},
		{"os400-pwdexpitv","erOS400PwdExpiredInterval"},{"os400-prtdev","erOS400PrintDevice"},
		{"os400-ptylmt","erOS400PriorityLimit"},{"os400-sev","erOS400SevCodeFilter"},
		{"os400-srtseq","erOS400SortSeq"},{"os400-spcaut","erOS400SpecialAuth"},
		{"os400-spcenv","erOS400SpecialEnv"},{"os400-supgrpprf","erOS400SuppGroupProfile"},
		{"os400-text","erOS400Text"},{"os400-uid","erOS400UID"},
		{"os400-usrcls","erOS400UserClass"},{"os400-usropt","erOS400UserOptions"},
		{"os400-audlvl","erOS400AuditLevel"} , {"os400-eimassoc","erOS400Eimassoc"},
		{"os400-gid","erOS400GroupID"}, {"os400-groupmember","erOS400GroupMembers"},
		{"os400-IaspStorageInformation","erOS400IaspStorageInfo"}, {"os400-setjobatr","erOS400SetJobAttr"},
		{"os400-lclpwdmgt","erOS400LocalPwdMgmt"}, {"os400-objaud","erOS400ObjAuditing"},
		{"os400-passwordExpirationDate","erLI890UitPjhUius"}, 
		{"os400-passwordLastChanged","erOS400PwdLastChanged"},
		{"os400-previousSignon","erOS400PrevSignOn"},
		{"os400-invalidSignonCount","erOS400NumInvalidSignOn"},
		{"os400-storageUsed","erOS400StorageCurrUsed"},
		{"os400-storageUsedOnIasp","erOS400IaspStorageUsed"},
		{"os400-profile","eruid"},{"os400-password","erPassword"},
		{"os400-status","erAccountStatus"}

	};


	/**
	 * Each instance rebuilds the static map shared by all callers.
	 */
	public OS400AdapterUtils()
	{
		initmap();
	}

	public static void initmap()
	{

		int i =0;
		HashMap<String, String> map = new HashMap<String, String>();
		for(i=0;i<attrMap.length;i++)
		{
			map.put(attrMap[i][0], attrMap[i][1]);
		}
		attrHashMap = map;
	}

	// This method gets the ITIM side attr name for the OS400 side attr name
	public static String getItimSideAttrName(String os400SideAttrName)
	{
		// Returns null for an OS400 name that has no mapping.
		return attrHashMap.get(os400SideAttrName);
	}
	
	//convert the search filter into its equivalent OS400 filter
	//example (eruid=*) is converted to (os400-gid=0)
	public static String transform_filter(String filter)
{
	//if the filter is (eruid=*)(indicates the search is for user accts) 
	//then change it to (os400-gid=0) to get user accts from the os400 machine

	//also if the incoming filter is (objectclass=erIDIOS400Account) replace it by (os400-gid=0)
	//else if (objectclass=erIDIOS400Group) then replace it by !(os400-gid=0)

	if(filter.equalsIgnoreCase("(eruid=*)"))
		filter = "(os400-gid=0)";
	else
		filter = filter.replaceAll("eruid", "os400-profile");

	// The first argument is a regex whose parentheses form a group, so only the inner text is
	// replaced, e.g. "(objectclass=erIDIOS400Account)" becomes "(os400-gid=0)" and the group form
	// becomes "(!(os400-gid=0))". Matching ignores case, as filter_notSupported does.
	filter = filter.replaceAll("(?i)(objectclass=erIDIOS400Account)","os400-gid=0");
	filter = filter.replaceAll("(?i)(objectclass=erIDIOS400Group)","!(os400-gid=0)");

	return filter;
}

	//checks if the incoming filter is supported or not.
	//example:
	//(eruid=*), (objectclass=*), (objectclass=erIDIOS400Account) and
	//(objectclass=erIDIOS400Group) are supported
	//(eruid=abc) and (eruid=abc*) are supported
	//(eruid=*12), (eruid=*12*) and nested or combined filters are not supported
	
public static boolean filter_notSupported(String filter)
{
	if(filter==null) return true;
	
	if(filter.equalsIgnoreCase("")) return true;
	
	if(!filter.equalsIgnoreCase("(eruid=*)") && 
		!filter.equalsIgnoreCase("(objectclass=*)")&&
			!filter.equalsIgnoreCase("(objectclass=erIDIOS400Account)") &&
				!filter.equalsIgnoreCase("(objectclass=erIDIOS400Group)"))
	  {

		if(filter.startsWith("(eruid="))
		{
					
				// Drops the 7-character "(eruid=" prefix, e.g. "(eruid=abc*)" leaves "abc*)".
				String tmpFilter =
					filter.substring(7,filter.length());
							
				//check for invalid filters like (eruid=*)> etc
				int lastCloseBracket =
					tmpFilter.lastIndexOf(")",tmpFilter.length()-2);

				if (lastCloseBracket != -1) return true; 

				//now check for invalid filters like (eruid=((uid>=1234))) etc
				if(tmpFilter.indexOf("(") != -1) return true;

				//now check for invalid filters like (eruid=(&(eruid=abc)(&(eruid=acb))) etc
				if(tmpFilter.indexOf("&") != -1) return true;

				//now check for invalid filters like (eruid=(|(eruid=abc)(|(eruid=acb))) etc
				if(tmpFilter.indexOf("|") != -1) return true;

				//(eruid=1234*)
				if(tmpFilter.endsWith("*)"))
				{
					//if we have an filter like (eruid=1234*) then this check 
					//should return -1 in lastIndexOf("*")
					int lastIndexOfStar = tmpFilter.lastIndexOf("*",tmpFilter.length()-3);

					if(lastIndexOfStar == -1) return false;
				}

				//(eruid=*1234)
				//if tmpFilter contains a "*" char at all then return true
				if(tmpFilter.indexOf("*") != -1) return true;

				else
					return false;
		}

		//any other filter is not supported.
		return true;
		
	  }//if
	else
		return false;
	
}

}
