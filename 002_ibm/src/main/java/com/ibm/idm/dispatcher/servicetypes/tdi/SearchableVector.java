package com.ibm.idm.dispatcher.servicetypes.tdi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class SearchableVector.
 */
public class SearchableVector {
	
	public static final String version =
	"SearchableVector.java,v 1.2 2010/09/07 00:01:59 jdoe Exp";
	
	public static final String CLASS_NAME = SearchableVector.class.getName();
	
	/**
	 * To string.
	 * 
	 * @return the string
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
	
		sb.append(CLASS_NAME  + "{\n");
		
		// Keys are listed in vec order, the order in which they were added or inserted.
		for (int i = 0; i < vec.size(); i++) {
			Object key = vec.get(i);
			sb.append(key + "=");
			Object value = ht.get(key);
			sb.append(value);
			sb.append("\n");
		}
		
		sb.append("}\n" );
		
		return sb.toString();
	}

	/** The vec. */
	Vector vec = new Vector();
	
	/** The ht. */
	Hashtable ht = new Hashtable();
	
	/**
	 * Gets the.
	 * 
	 * @param index the index
	 * 
	 * @return the object
	 */
	public synchronized Object get(int index) {
		// vec holds the keys in order and ht maps them to values, so an index is turned into a key
		// first. An index out of range throws.
		Object key = vec.get(index);
		return get(key);
	}
	
	/**
	 * Gets the.
	 * 
	 * @param key the key
	 * 
	 * @return the object
	 */
	public synchronized Object get(Object key) {
		return ht.get(key);
	}
	
	/**
	 * Removes the.
	 * 
	 * @param index the index
	 * 
	 * @return the object
	 */
	public synchronized Object remove(int index) {
		Object key = vec.remove(index);
		return ht.remove(key);
	}
	
	/**
	 * Removes the.
	 * 
	 * @param key the key
	 * 
	 * @return the object
	 */
	public synchronized Object remove(Object key) {
		Object ret = ht.remove(key);
		// Removes the first equal key from the order list.
		vec.remove(key);
		return ret;
	}
	
	/**
	 * Adds the.
	 * 
	 * @param key the key
	 * @param value the value
	 * @param index the index, or a negative value to append
	 * 
	 * @return true, if the key was not already there
	 */
	public synchronized boolean add(Object key, Object value, int index) {
		boolean ret = true;
		
		// An existing key is not replaced and gives false. Hashtable rejects null keys and values
		// with NullPointerException. A non-negative index inserts at that position and shifts
		// later keys; an index past size throws.
		if ( (ht.get(key)) != null ) {
			ret = false;
		} else {
			if (index >= 0) {
				vec.add(index, key);
			} else {
				vec.add(key);
			}
			
			ht.put(key, value);
			ret = true;
			
		}
		return ret;
	}
	
	/**
	 * Adds the.
	 * 
	 * @param key the key
	 * @param value the value
	 * 
	 * @return true, if successful
	 */
	public synchronized boolean add(Object key, Object value) {
		return add(key, value,  -1);
	}
	
	/**
	 * Adds the.
	 * 
	 * @param key the key
	 * 
	 * @return true, if successful
	 */
	public synchronized boolean add(Object key) {
		// The key is stored as its own value.
		return add(key, key, -1);
	}
	

	/**
	 * Size.
	 * 
	 * @return the int
	 */
	public synchronized int size() {
		return vec.size();
	}
}
