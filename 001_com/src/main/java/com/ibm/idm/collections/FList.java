package com.ibm.idm.collections;

import java.util.List;

/**
 * An FCollection with index access.
 */
public interface FList<E> extends FCollection<E>, List<E> {

}
