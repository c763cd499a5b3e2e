package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Vector;

/**
 * The Class MappedFieldDefinitionType.
 */
public class MappedFieldDefinitionType {
	
	public static final String version = 
	"MappedFieldDefinitionType.java,v 1.2 2010/09/07 00:01:59 jdoe Exp";
	
	public static final String CLASS_NAME = MappedFieldDefinitionType.class.getName();
	
	/** The name. */
	String name;
	
	/** The source. */
	String source;
	
	/** The _default. */
	String _default;

	/**
	 * Null until parse runs; afterwards it holds the pieces of the default in order, and only
	 * parse(true) rebuilds it.
	 */
	Vector parsedDefault = null;
	
	
	/**
	 * Instantiates a new mapped field definition type.
	 * 
	 * @param name the name
	 * @param source the source
	 * @param _default the _default
	 */
	public MappedFieldDefinitionType(String name, String source, String _default) {
		super();
		this.name = name;
		this.source = source;
		this._default = _default;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(CLASS_NAME + "{");
		sb.append("name=" + name);
		sb.append("| ");
		sb.append("source=" + source );
		sb.append("| ");
		sb.append("default=" + _default);
		sb.append("}");
		
		return sb.toString();
	}
	
	/**
	 * Parses the _default.
	 * 
	 * @param reParse the re parse
	 * 
	 * @return true, if (none | SO | AO | OO) and ( SO|AO|OO)
	 */
	public boolean parse(boolean reParse) {

		String METHOD_NAME = "parse";
		
		boolean ret = true;
		String def = get_default();
		
	
		
		// A null default gives false and leaves any earlier result in place. An empty default
		// gives an empty list and true.
		if (def == null) return false;
		
		// Without reParse, an existing result is kept and true is returned, even if the earlier
		// parse gave false.
		if (reParse) {
			parsedDefault = null;
		}
		
		/*
		 * Each default has to be broken down into pieces.
		 * Regular stuff and special stuff (delimited by the $ symbol)
		 */
		
		if (parsedDefault == null) {
			// Pieces are literal strings, a lone "$" for an escaped \$, a two-element Vector of
			// lowercased type and attribute for a reference of type AO, SO or OO, or the
			// lowercased raw text of any other reference. Example: a$(SO!cn)b gives "a", [so, cn],
			// "b".
			parsedDefault = new Vector();
			int curr = 0;
			int dollarSign = 0;
			int openBrace = 0;
			int closeBrace = 0;
			int exclaim = 0;

			while (! (curr >= def.length())) {
				dollarSign = def.indexOf("$", curr);
				
				if (dollarSign == -1) {
					parsedDefault.add(def.substring(curr, def.length() ));
					break;
				}
				
				// The backslash is only looked for inside the current segment, which also keeps
				// the index from reaching -1 at the start. Example: x\$y gives "x", "$", "y".
				if (dollarSign != curr) {
					if (def.substring(dollarSign - 1, dollarSign + 1).equals("\\$") ) {
						parsedDefault.add(def.substring(curr, dollarSign - 1 ));
						parsedDefault.add("$");
						curr = dollarSign + 1;
						continue;
					}
				}
				
				// Adds an empty string when the $ opens the segment.
				parsedDefault.add(def.substring(curr, dollarSign));
				
				curr = dollarSign + 1;
				
				String oc = null;
				String at =  null;
				
				try {
					// A missing ! or a ) before the ! makes substring throw.
					openBrace = def.indexOf("(", dollarSign);
					closeBrace = def.indexOf(")", openBrace);
					exclaim = def.indexOf("!", openBrace);
					
					oc = def.substring(openBrace + 1, exclaim);
					at = def.substring(exclaim + 1, closeBrace);
					oc = oc.trim();
					at = at.trim();
					
					// An unknown type is kept as lowercased text and makes the result false, but
					// parsing goes on.
					if (!oc.equalsIgnoreCase("AO") &&
							!oc.equalsIgnoreCase("SO") &&
							!oc.equalsIgnoreCase("OO")) {
						parsedDefault.add(def.substring(dollarSign, closeBrace + 1).toLowerCase());
						ret = false;
					} else {
						Vector vec = new Vector();
						vec.add(oc.toLowerCase());
						vec.add(at.toLowerCase());
						parsedDefault.add(vec);
					}
				} catch (StringIndexOutOfBoundsException siobe) {
					ret = false;
					parsedDefault.add(def.substring(dollarSign, def.length()).toLowerCase() );
					return ret;
				}
				curr = closeBrace + 1;
			}
			return ret;
		} else return true;
	}
	
	/**
	 * Gets the _default.
	 * 
	 * @return the _default
	 */
	public String get_default() {
		return _default;
	}
	
	/**
	 * Sets the _default.
	 * 
	 * @param _default the new _default
	 */
	public void set_default(String _default) {
		this._default = _default;
	}
	
	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name.
	 * 
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the source.
	 * 
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * Sets the source.
	 * 
	 * @param source the new source
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Gets the parsed default.
	 * 
	 * @return the parsed default
	 */
	public Vector getParsedDefault() {
		return parsedDefault;
	}
}
