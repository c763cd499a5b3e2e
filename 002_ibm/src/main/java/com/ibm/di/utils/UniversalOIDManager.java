package com.ibm.di.utils;

import java.security.SecureRandom;

/**
 The singleton class that provides access to methods
 to create unique object identifiers
 */
public class UniversalOIDManager {

    private static final String VERSION = "1.1";
    public static final int DCE_TIME_BASED_VERSION = 1;
    public static final int DCE_SECURITY_VERSION = 2;
    private static final long OFFSET_BETWEEN_EPOCH_AND_GREGORIAN =
            122192928000000000L;//15-Oct-1582 to 1-Jan-1970 in 100 nanosecond time periods
    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    /**
     * 60 * 60 * 1000 = 3,600,000.
     */
    private static final int MILLISECONDS_PER_HOUR =
            MINUTES_PER_HOUR * SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND;

    // The singleton instance field. The singleton is initialized eagerly in order to avoid synchronization when requesting the singleton.
    private static UniversalOIDManager singleton = new UniversalOIDManager();
    private volatile UniversalOID lastOID;
    private volatile long lastNodeID = 0;
    private volatile char clockSequence;
    private UniversalOIDGenerator generator;
    private SecureRandom secureRandomizer = new SecureRandom();

    /**
     Construct the manager using the time based generator.
     */
    private UniversalOIDManager() {
        // The generator is set only here, so every OID comes from the time-based generator for the
        // life of the singleton.
        this.setGenerator(new UniversalOIDGeneratorTimeBased());
    }

    /**
     Create the unique object identifier
     @return The object identifier.
     */
    public final UniversalOID createOID() {
        return getGenerator().createOID();
    }

    /**
     Create the unique object identifier as a string
     using the current generator
     @return The string representation of the object identifier
     */
    public final String createStringOID() {
        // Each call creates a new OID and returns its 36-character string form.
        return getGenerator().createOID().toString();
    }

    /**
     Get the current generator
     @return The current generator
     */
    public final UniversalOIDGenerator getGenerator() {
        return generator;
    }

    /**
     Return the given object identifier unchanged.
     @param oid The object identifier.
     @return the oid
     */
    public String reInitialize(String oid) {
        // Does no parsing or checking; null comes back as null.
        return (oid);
    }

    /**
     Set the current generator.
     @param newGenerator The new generator
     */
    private void setGenerator(UniversalOIDGenerator newGenerator) {
        generator = newGenerator;
    }

    /**
     Get the shared singleton
     @return The singleton instance of the unique object identifier
     manager
     */
    public static final UniversalOIDManager singleton() {
        // The instance is created at class load, so this never returns null.
        return singleton;
    }
}
