package com.ibm.idm.collections;

/**
 * An action performed on each element of an FCollection, not returning anything.
 */
public interface Action<T> {

	void action(T arg);

}
