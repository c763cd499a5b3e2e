package com.ibm.idm.collections;

import java.util.Collection;

/**
 * A collection that can perform an action on each of its elements.
 */
public interface FCollection<E> extends Collection<E> {

	/**
	 * Perform action on each element of collection
	 * 
	 * @param action an action to perform, not returning anything
	 */
	void forEach(Action<? super E> action);

}
