package com.ibm.idm.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * FListImpl.java
 *
 * Internal implementation class
 */

public final class FListImpl<E> extends AbstractList<E> implements FList<E> {

	//  internal implementation
	List<E> impl;

	/**
	 * Constructor, wrapping a new empty list
	 */
	public FListImpl() {
		this(new ArrayList<E>());
	}

	/**
	 * Constructor
	 * 
	 * @param l a non-null list implementation, held, not copied
	 * @throws IllegalArgumentException if paramter is null
	 */
	public FListImpl(List<E> l) {
		if (l == null) throw new IllegalArgumentException();
		impl = l;
	}

	public void forEach(Action<? super E> action) {
		for (E e : impl) {
			action.action(e);
		}
	}

	public Iterator<E> iterator() {
		return impl.iterator();
	}

	public E get(int index) {
		return impl.get(index);
	}

	public E set(int index, E element) {
		return impl.set(index, element);
	}

	public void add(int index, E element) {
		impl.add(index, element);
	}

	public E remove(int index) {
		return impl.remove(index);
	}

	public int size() {
		return impl.size();
	}

}
