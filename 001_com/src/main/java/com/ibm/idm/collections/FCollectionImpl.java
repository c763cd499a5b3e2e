package com.ibm.idm.collections;

import java.util.Collection;
import java.util.Iterator;

/**
 * FCollectionImpl.java
 *
 * Internal implementation class
 */

public final class FCollectionImpl<E> implements FCollection<E> {

	//  internal implementation
    Collection<E> impl;
    
	/**
	 * Constructor
	 * 
	 * @param c a non-null collection implementation
	 * @throws IllegalArgumentException if paramter is null
	 */
	public FCollectionImpl(Collection<E> c) {
		// Rejecting null here lets every method below call impl without its own null check.
		if (c == null) throw new IllegalArgumentException();
		// The collection is held, not copied, so changes made through this wrapper and through the
		// caller's reference are seen by both.
		impl = c;
	}

	/**
	 * Perform action on each element of collection
	 * 
	 * @param action an action to perform, not returning anything
	 */
	public void forEach(Action<? super E> action) {
		// Visits elements in the wrapped collection's own order. An empty collection never calls
		// the action.
		for (E e : impl) {
			action.action(e);
		}
	}
	
    public Iterator<E> iterator() {
    	return impl.iterator();
    }

	public boolean addAll(Collection<? extends E> collection) {
		return impl.addAll(collection);
	}

	public boolean add(E object) {
		return impl.add(object);
	}

	public void clear() {
		impl.clear();
	}

	public boolean contains(Object object) {
		return impl.contains(object);
	}

	public boolean containsAll(Collection<?> collection) {
		return impl.containsAll(collection);
	}

	public boolean isEmpty() {
		return impl.isEmpty();
	}

	public boolean remove(Object object) {
		return impl.remove(object);
	}

	public boolean removeAll(Collection<?> collection) {
		return impl.removeAll(collection);
	}

	public boolean retainAll(Collection<?> collection) {
		return impl.retainAll(collection);
	}

	public int size() {
		return impl.size();
	}

	public Object[] toArray() {
		return impl.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return impl.toArray(array);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return impl.toString();
	}

}
