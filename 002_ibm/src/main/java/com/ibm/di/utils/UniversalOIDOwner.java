package com.ibm.di.utils;

/**
 An object that is identified by a universal object identifier.
 */
public interface UniversalOIDOwner {

    /**
     Get the object identifier of this object.
     @return the object identifier
     */
    public UniversalOID getOID();
}
