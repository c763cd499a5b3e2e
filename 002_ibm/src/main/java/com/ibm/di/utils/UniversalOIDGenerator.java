package com.ibm.di.utils;

/**
 A source of unique object identifiers.
 */
public interface UniversalOIDGenerator {

    /**
     Create a new unique object identifier.
     @return the object identifier
     */
    public UniversalOID createOID();
}
