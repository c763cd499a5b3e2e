package com.ibm.di.utils;

import java.security.SecureRandom;

/**
 The DCE 1.1 time based generator. The time is counted in 100 nanosecond
 intervals since 15-Oct-1582. The clock sequence and the node are drawn at
 random once per JVM; the node has its multicast bit set, as DCE asks for a node
 that is not a network address. The state is shared by every instance, and a
 time that is not later than the last one handed out is moved on by one
 interval, so the same object identifier is never created twice in one JVM.
 */
public class UniversalOIDGeneratorTimeBased implements UniversalOIDGenerator {

    private static final long OFFSET_BETWEEN_EPOCH_AND_GREGORIAN =
            122192928000000000L;//15-Oct-1582 to 1-Jan-1970 in 100 nanosecond time periods
    private static final int INTERVALS_PER_MILLISECOND = 10000;
    private static final long MULTICAST_BIT = 0x010000000000L;
    private static final char VARIANT_DCE = 0x8000;
    private static final char MASK_CLOCK_SEQUENCE = 0x3FFF;

    private static final SecureRandom random = new SecureRandom();
    private static final char clockSequence =
            (char) ((random.nextInt() & MASK_CLOCK_SEQUENCE) | VARIANT_DCE);
    private static final long node = (random.nextLong() & UniversalOID.MASK_LOWER_SIX_BYTES) | MULTICAST_BIT;
    private static long lastTimestamp = 0;

    /**
     Create a time based object identifier for the current time.
     @return the object identifier
     */
    public UniversalOID createOID() {
        long timestamp = nextTimestamp();
        // UniversalOID keeps the three time fields in the order they are written:
        // time_low, time_mid, then time_hi with the version in its top nibble.
        long timeLow = timestamp & UniversalOID.MASK_LOWER_FOUR_BYTES;
        long timeMid = (timestamp >>> (8 * 4)) & UniversalOID.MASK_LOWER_TWO_BYTES;
        long timeHigh = ((timestamp >>> (8 * 6)) & UniversalOID.MASK_LOWEST_3Nibbles)
                | ((long) UniversalOIDManager.DCE_TIME_BASED_VERSION << 12);
        long time = (timeLow << (8 * 4)) | (timeMid << (8 * 2)) | timeHigh;
        return new UniversalOID(time, clockSequence, node);
    }

    private static synchronized long nextTimestamp() {
        long timestamp = System.currentTimeMillis() * INTERVALS_PER_MILLISECOND
                + OFFSET_BETWEEN_EPOCH_AND_GREGORIAN;
        if (timestamp <= lastTimestamp) {
            timestamp = lastTimestamp + 1;
        }
        lastTimestamp = timestamp;
        return timestamp;
    }
}
