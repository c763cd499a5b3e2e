package com.ibm.di.fc.ldap.filter.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterats over ArrayList of FilterParts
 */
public class FilterPartIterator implements Iterator
{
    private ArrayList list;

    /**
     * current is the index of the last element returned, -1 before the first next(). next is the
     * index of the element to return.
     */
    int current = -1;

    int next = 0;


    protected FilterPartIterator(ArrayList list)
    {
        this.list = list;
    }


    /**
     * Returns the next FilterExpression or FilterStatement implementation in the
     * collection list.
     *
     * @return next FilterPart in the collection
     */
    public Object next()
    {
        // No bounds check is made here. Call hasNext first, because reading past the end throws
        // from ArrayList.get.
        Object n = list.get(next);
        current++;
        next++;
        return n;
    }


    /**
     * Returns true if there is another FilterPart in the collection to act upon.
     */
    public boolean hasNext()
    {
        if (next == -1) return false;
        // This amounts to next < size. For example, with size 3 and next 3 the result is false.
        if (next + 1 > list.size()) return false;
        if (next <= list.size()) return true;
        return false;
    }


    /**
     * Replaces the object at the current position of the iterator with the
     * object (the FilterPart) provided.
     *
     * @param o the replacement object for the current element.
     */
    public void replace(Object o)
    {
        // next() must have been called first. When current is -1, the list access throws.
        list.set(current, o);
    }


    /**
     * Remove an element from the underlying ArrayList.
     */
    public void remove()
    {
        if (current == -1)
            throw new IllegalStateException("Nothing to remove.");
        list.remove(current);
        // The following element shifts down into the removed slot, so next points there and
        // current steps back. For example, removing at 2 gives next=2 and current=1.
        next = current--;
    }
}
