package com.ibm.di.dispatcher.management;

/**
 * An object held by SimpleMultiCache and the time it was put there, which the purge compares
 * against the timeout.
 */
public class CacheEntry {

    protected Object ob;
    protected long lastAccessTime;

    public CacheEntry(Object ob) {
        this.ob = ob;
        this.lastAccessTime = System.currentTimeMillis();
    }

    public String toString() {
        return "CacheEntry[" + ob + ", lastAccessTime=" + lastAccessTime + "]";
    }
}
