package com.ibm.idm.dispatcher.tdi;

import com.ibm.di.entry.Entry;
import com.ibm.idm.collections.Action;
import com.ibm.idm.collections.FList;
import com.ibm.idm.collections.FListImpl;
import com.ibm.idm.dispatcher.Attribute;
import com.ibm.idm.dispatcher.AttributeValue;
import com.ibm.idm.dispatcher.GenericAttribute;
import com.ibm.idm.dispatcher.GenericAttributeValue;
import com.ibm.idm.dispatcher.ProvisioningObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An implementation of ProvisioningObject that wraps a TDI Entry
 * 
 */
final class TdiProvisioningObject implements ProvisioningObject
{

	/**
	 * How strictly the wrapped entry is checked for its identifier and object
	 * class.
	 */
	enum ComplianceLevel
	{
		/**
		 * STRICT requires both $dn and objectclass values. RELAXED accepts entries missing them
		 * and uses empty strings.
		 */
		STRICT, RELAXED
	}

	// Default ID attribute name
	private static final String DN = "$dn";

	// objectClass attribute name
	private static final String OBJECTCLASS = "objectclass";

	// The id for the new object
	private String objId;

	// The created object class
	private String objClass;

	// The attributes of the new ProvisioningObject
	private FList<Attribute<String>> objAttrs = new FListImpl();

	TdiProvisioningObject(Entry e)
	{
		this(e, ComplianceLevel.STRICT);
	}

	TdiProvisioningObject(Entry e, ComplianceLevel cl)
	{
		// Treated as a non-ITIM request, so the $dn value is cut down to its part after '='.
		this(e, false, cl);
	}

	TdiProvisioningObject(Entry e, boolean isItimRequest)
	{
		// This overload always uses STRICT checking.
		this(e,isItimRequest,ComplianceLevel.STRICT);
	}

	TdiProvisioningObject(Entry e, boolean isItimRequest, ComplianceLevel cl)
	{
		if (e == null) {
			throw new IllegalArgumentException();
		}

		if (cl == ComplianceLevel.STRICT) {
			if (e.getString(DN) == null) {
				throw new IllegalArgumentException();
			}

			if (e.getString(OBJECTCLASS) == null) {
				throw new IllegalArgumentException();
			}
		}

		// The passed Entry is changed: initializeObject removes its objectclass attribute.
		initializeObject(e, isItimRequest);
	}

	/**
	 * Creates an AttributeValue instance that wraps the given string value.
	 * 
	 * @param val
	 *            The string value.
	 * @return The AttributeValue instance with string value.
	 */
	private AttributeValue<String> createAttributeValue(String val)
	{
		return new GenericAttributeValue<String>(val);
	}

	/**
	 * Creates a list of AttributeValue values based on the string values
	 * represented in the input.
	 * 
	 * @param avs
	 *            An array of objects representing AttributeValue string values.
	 * @return A list of AttributeValue(s).
	 */
	private FList<AttributeValue<String>> createAttributeValueList(Object[] avs)
	{
		FList<AttributeValue<String>> result = new FListImpl();

		for (int i = 0; i < avs.length; i++) {
			// Values of any type are stored as their toString() text.
			result.add(createAttributeValue(avs[i].toString()));
		}

		return result;
	}

	/**
	 * Creates a Generic Attribute instance based on the Entry.Attribute
	 * representation.
	 * 
	 * @param diAttr
	 *            The attribute to convert.
	 * @return The string wrapping attribute.
	 */
	private Attribute<String> createAttribute(com.ibm.di.entry.Attribute diAttr)
	{
		if (diAttr == null) {
			throw new IllegalArgumentException();
		}

		Object[] vals = diAttr.getValues();
		Attribute<String> result;

		// A null value array gives an attribute with no value list rather than an empty one.
		if (vals == null) {
			result = new GenericAttribute<String>(diAttr.getName());
		}
		else {
			result = new GenericAttribute<String>(diAttr.getName(), createAttributeValueList(vals));
		}

		return result;
	}

	private void initializeObject(Entry e, boolean isItimRequest)
	{
		// Set the ID
		String tempStr = e.getString(DN) != null ? e.getString(DN) : "";
		// For non-ITIM requests only the text after the first '=' and before any second '=' is
		// kept, e.g. "uid=jdoe" becomes "jdoe". ITIM requests keep the full value.
		if (!isItimRequest && tempStr.contains("=")) {
			tempStr = tempStr.split("=")[1];
		}
		objId = tempStr;

		// Set the object class
		objClass = "";
		tempStr = e.getString(OBJECTCLASS);
		if (tempStr != null) {
			objClass = tempStr;
			// Removed before the attributes are copied, so the object class appears only through
			// getObjectClassname and never in attributes().
			e.removeAttribute(OBJECTCLASS);
		}

		// Set the attributes
		String[] entryAttNames = e.getAttributeNames();
		for (int i = 0; i < entryAttNames.length; i++) {
			if (e.getAttribute(entryAttNames[i]) != null) {
				Attribute<String> poAttr = createAttribute(e.getAttribute(entryAttNames[i]));
				objAttrs.add(poAttr);
			}
		}
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#attributes()
	 */
	@Override
	public FList<Attribute<String>> attributes()
	{
		return objAttrs;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#getIdentifier()
	 */
	@Override
	public String getIdentifier()
	{
		return objId;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#getNames()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public FList<String> getNames()
	{
		final FListImpl<String> result = new FListImpl(new ArrayList());

		// Names come back in attribute order, with duplicates kept.
		objAttrs.forEach(new Action<Attribute<String>>() {
			@Override
			public void action(Attribute<String> arg)
			{
				result.add(arg.getName());
			}
		});

		return result;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#getObjectClassname()
	 */
	@Override
	public String getObjectClassname()
	{
		return objClass;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#getValue(java.lang.String)
	 */
	@Override
	public Attribute<String> getValue(String name)
	{
		Attribute<String> result = null;
		Iterator<Attribute<String>> i = objAttrs.iterator();

		while (i.hasNext() && result == null) {
			Attribute<String> a = i.next();

			// Matching is exact and case-sensitive. When names repeat, the first attribute wins.
			if (a.getName().compareTo(name) == 0) {
				result = a;
			}
		}

		return result;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#hasValue(java.lang.String)
	 */
	@Override
	public boolean hasValue(String name)
	{
		boolean result = false;
		Attribute<String> attr = getValue(name);

		if (attr != null) {
			// True only if the attribute exists and has at least one value. nameExists is true
			// even when the attribute is empty.
			result = attr.getValue().size() > 0;
		}

		return result;
	}

	/**
	 * @see com.ibm.idm.dispatcher.ProvisioningObject#nameExists(java.lang.String)
	 */
	@Override
	public boolean nameExists(String name)
	{
		return getValue(name) != null;
	}
}
