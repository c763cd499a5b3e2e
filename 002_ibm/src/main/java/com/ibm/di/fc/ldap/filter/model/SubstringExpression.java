package com.ibm.di.fc.ldap.filter.model;

import com.ibm.di.dispatcher.rmi.RMIDispatcherImpl;
import com.ibm.di.entry.Attribute;
import com.ibm.di.entry.Entry;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class SubstringExpression extends FilterExpression
{
    public static final String STAR = "*", DOT_STAR = ".*";

    public static final String CARET = "^";

    public static final String DOLLAR = "$";


    public SubstringExpression(String name, Object pattern)
    {
        super(name, pattern);
    }


    public boolean evaluate(Entry e) throws FilterEvaluationException
    {
        Attribute attrVal = e.getAttribute(this.name);
        // @todo should this case have to be attrVal.isEmpty()==true or just need to be null?
        if (attrVal == null)
            return false;

        // A non-String value is matched through its toString form.
        String pattern = "";
        try
        {
            pattern = (String) value;
        }
        catch (ClassCastException cce)
        {
            pattern = value.toString();
        }
        // every character but letters, digits and the '*' wildcard is escaped to match itself
        pattern = pattern.replaceAll("([^\\p{Alnum}*])", "\\\\$1");
        // check if the patten is anchored to the beginning
        if (!pattern.startsWith(STAR)) pattern = CARET + pattern;
        // check if the patten is anchored to the end
        if (!pattern.endsWith(STAR)) pattern += DOLLAR;

        // For example, "a.b*c" becomes "^a\.b*c$" and then "^a\.b.*c$", and "*x*" becomes ".*x.*"
        // with no anchors.
        String regExp = convertToRegExp(pattern);
        
        RMIDispatcherImpl.logMessage("DEBUG","Regular Expression is : " + regExp);
        RMIDispatcherImpl.logMessage("DEBUG","Filter is : " + bCaseInSensitiveFilter);

        try
        {
            RE re;
            // The Apache Jakarta Regexp RE class is used here. MATCH_CASEINDEPENDENT is applied
            // only when the filter is case-insensitive.
            if(bCaseInSensitiveFilter)
                 re = new RE(regExp, RE.MATCH_CASEINDEPENDENT);
            else
                 re = new RE(regExp);
                 
            // RE.match finds a match anywhere in the string, so the added anchors are what keep an
            // unstarred end fixed. A single matching value is enough.
            for (int i = 0; i < attrVal.getValues().length; i++)
            {
                if (re.match(attrVal.getValuesVector().get(i).toString()))
                    return true;
            }
        }
        catch (RESyntaxException rese)
        {
            // An invalid pattern counts as no match, not as an error.
            return false;
        }
    
        RMIDispatcherImpl.logMessage("DEBUG","Filter not matched with Regular Expression ");
        return false;
    }


    /**
     * Swaps an '*' for a '.*' as a regular expression pattern.
     *
     * @return a regular expression pattern.
     */
    private static String convertToRegExp(String pattern)
    {
        StringBuffer buff = new StringBuffer();
        // Each '*' is replaced in turn by recursing on the rest of the pattern. The recursion
        // depth equals the number of stars.
        int starIndex = pattern.indexOf(STAR);
        if (starIndex != -1)
        {
            String toReplace = pattern.substring(starIndex, starIndex + 1);
            if (!toReplace.equals(DOT_STAR))
            {
                int dotStarIndex = pattern.indexOf(DOT_STAR);
                if (dotStarIndex != starIndex && starIndex != -1)
                {
                    buff.append(pattern.substring(0, starIndex));
                    buff.append(DOT_STAR);
                    buff.append(convertToRegExp(pattern.substring(starIndex + 1)));
                    return buff.toString();
                }
                return pattern;
            }
        }
        return pattern;
    }


    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("(" + this.name + "=" + this.value + ")");
        return buff.toString();
    }
}
