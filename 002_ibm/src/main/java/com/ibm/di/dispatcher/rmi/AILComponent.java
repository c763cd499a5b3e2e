/*
 * Strips from an Entry every attribute not named in a comma-separated include list, so only the
 * listed attributes and erAccountStatus survive. The constructor parses the list once. perform
 * checks that the list and the entry are present, then processAttrList removes attributes in place
 * on the entry that was passed in and returns that same object.
 */
package com.ibm.di.dispatcher.rmi;

import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import java.util.Vector;

public class AILComponent
{
  private String strAllAttrs;
  Vector searchIncludeList;
  protected boolean doNotExcludeAttr = false;
 
 public AILComponent(String argAttrs)
  {
  	strAllAttrs = argAttrs;
  	if (strAllAttrs!=null && !strAllAttrs.equals(""))
  	{
  		RMIDispatcherImpl.logMessage("DEBUG", "Not null");
  		searchIncludeList = convertStringToList(strAllAttrs);
  	}
  	else {
  		RMIDispatcherImpl.logMessage("DEBUG", "Null");
  		searchIncludeList = new Vector();
  	}
	RMIDispatcherImpl.logMessage("DEBUG", "Attr List set");
  }

  public Entry perform(Entry argEntry)
    throws Exception
  {
  	Entry entry = null;

  	// The literal "false" parses to false, so doNotExcludeAttr is cleared on every call and the
  	// filtering branch below runs.
  	String FILTER_ATTRIBUTE = new String("false");
	if (FILTER_ATTRIBUTE!=null){
		doNotExcludeAttr = new Boolean(FILTER_ATTRIBUTE).booleanValue();
	}
    if (!doNotExcludeAttr) {
      if ((searchIncludeList.isEmpty()) || (searchIncludeList == null)) {
        throw new Exception("Missing attribute list");
      }
      RMIDispatcherImpl.logMessage("DEBUG", "Processing list.." + strAllAttrs);

      if (argEntry == null) {
        throw new Exception("Null Entry supplied to the component.");
      }
      entry = processAttrList(argEntry);
    }
    return entry;
}

  public Entry processAttrList(Entry argEntry)
  {
    Attribute tmpAttr;
    String[] entryAttrList = argEntry.getAttributeNames();
    for (int attrCounter = 0; attrCounter < entryAttrList.length; 
         attrCounter++) {
	        // Names are trimmed and matched case-sensitively against the include list, except
	        // erAccountStatus, which is kept whatever its case.
	        if ((!entryAttrList[attrCounter].trim().equalsIgnoreCase("erAccountStatus")) && (!this.searchIncludeList.contains(entryAttrList[attrCounter].trim()))) {
        tmpAttr = new Attribute(entryAttrList[attrCounter].trim());
        RMIDispatcherImpl.logMessage("DEBUG", tmpAttr.getName());
	            if (argEntry.getAttribute(tmpAttr.getName()) != null) {
          RMIDispatcherImpl.logMessage("DEBUG", "Removing attribute.." + 
                            tmpAttr);
          argEntry.removeAttribute(tmpAttr);
        }
      }
    }
    return argEntry;
  }

  public Vector convertStringToList(String strAttr)
	  {
	  	Vector attrList = new Vector();
	  	String[] strAttrList = null;
	  	if (strAttr!=null && !strAttr.equals(""))
	  	{
	  		// Each piece is trimmed, so "cn, mail ,sn" yields [cn, mail, sn]; consecutive commas
	  		// leave empty strings in the list.
	  		strAttrList = strAttr.split(",");
	  		for (int i=0; i< strAttrList.length; i++) 
	  		{
	  			attrList.add(strAttrList[i].trim());
			}
	  	}
	  	return attrList;
	  }
}
