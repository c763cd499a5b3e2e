package com.ibm.di.utils;

/**
 The String utilities.
 */
public class StringUtils {

    private static final String VERSION = "1.1";

    /**
     Over write the string buffer at specified location. So, strings for int,
     long and other data type can be directly written in to buffer.

     @param target The string buffer that the new string will be written to
     @param offset The offset
     @param source The string that needs to be written before the text
     at the location of the offset
     */
    public static void overWrite(StringBuffer target, int offset, String source) {
        // The source ends just before offset, so writing "1a" at offset 8 fills positions 6 and 7.
        // Offset must be at least the source length and within the buffer, or setCharAt throws
        // IndexOutOfBoundsException.
        int targetOffset = offset - source.length();
        int targetLength = source.length();
        for (int sourcePtr = 0; sourcePtr < targetLength; sourcePtr++) {
            target.setCharAt(sourcePtr + targetOffset, source.charAt(sourcePtr));
        }
    }

    /**
     Create a string from a subset of the bytes buffer. The encoding is "8859_1"

     @param data the array of bytes
     @param offset the offset
     @param length the length of the string
     @return the created string, or null if it could not be created
     */
    public static String createString(byte[] data, int offset, int length) {
        // ISO-8859-1 maps each byte to one char, so the string has exactly length chars. Any
        // failure, including a bad offset or length, returns null.
        try {
            return new String(data, offset, length, "8859_1");
        } catch (Exception ignore) {
            return null;
        }
    }
}
