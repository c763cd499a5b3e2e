package com.ibm.di.utils;

/**
 The universal object identifier.
 The toString method will always return a string representation of the object
 identifier that is compliant with the DCE 1.1 Time based UUID format.
 <P>
 The method that are not private or protected are not synchronized.
 This is meant to allow for multiple threads to get access to the time and
 clock node safely. But - there is a limitation. It is possible the when
 created after another thread has created a time stamp that the newly created
 time stamp will be less then the previous time stamp. This is because
 a context switch can happen after the time stamp and before its values are assigned
 to the generated time stamp. It is assumed that this rarely happen and is not a problem if so.
*/
public class UniversalOID {

    /**
     * Masks over the 64-bit time and clockNode fields. MASK_LOWER_TWO_BYTES covers the low 16
     * bits.
     */
    protected static final long MASK_LOWEST_3Nibbles
            = 0x00000FFFL;               // 0000 0000 0000 0000 0000 1111 1111 1111
    protected static final long MASK_LOWER_TWO_BYTES
            = 0x0000FFFFL;               // 0000 0000 0000 0000 1111 1111 1111 1111
    protected static final long MASK_LOWER_FOUR_BYTES
            = 0x00000000FFFFFFFFL;
    protected static final long MASK_LOWER_SIX_BYTES
            = 0x0000FFFFFFFFFFFFL;
    protected static final long MASK_THIRD_AND_FOUR_LSB
            = 0x00000000FFFF0000L;
    protected static final long MASK_UPPER_FOUR_BYTES
            = 0xFFFFFFFF00000000L;
    protected static final long MASK_UPPER_TWO_BYTE
            = 0xFFFF000000000000L;

    private long time = 0;
    private long clockNode = 0; //Node is the lower 6 bytes; clock sequence is the upper 2 bytes

    /**
     Create a universal object identifier.
     @param newTime Specify the time
     @param clockSequence Specify the clock sequence
     @param newNode Specify the node
     */
    protected UniversalOID(long newTime, char clockSequence, long newNode) {
        initialize(newTime, clockSequence, newNode);
    }

    /**
     Create a UniversalOID from its string representation.
     This method assumes that calling method has checked boundaries
     @param oid the string representation of the UniversalOID
     */
    protected UniversalOID(String oid) {
        /* the offsets to various pieces in the string
        	starting of time_low=0, time_mid=9; time_high=14; clock=19; node=24;
        	the next byte is the end
        */
        String timeLowString = oid.substring(0, 8);
        // The string needs at least 36 characters with hex digits in each field, or substring or
        // parsing throws.
        long timeLow = Long.parseLong(timeLowString, 16);
        String timeMidString = oid.substring(9, 13);
        long timeMid = Long.parseLong(timeMidString, 16);
        String timeHighString = oid.substring(14, 18);
        long timeHigh = Long.parseLong(timeHighString, 16);
        // The first group holds the top 32 bits of time and the third group the low 16. toString
        // writes them back the same way, so a round trip keeps the value.
        long time = (timeLow << 32) | (timeMid << 16) | timeHigh;
        String clockSequenceString = oid.substring(19, 23);
        // Four hex digits fit in 16 bits, so the char cast loses nothing.
        char clockSequence = (char) Integer.parseInt(clockSequenceString, 16);
        String nodeString = oid.substring(24, 36);
        // Twelve hex digits give at most 48 bits, the width of the node.
        long node = Long.parseLong(nodeString, 16);

        initialize(time, clockSequence, node);
    }

    /**
     Compare this object to another using the time, clockID and node fields.

     @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other instanceof UniversalOID) {
            UniversalOID otherOID = (UniversalOID) other;
            return (getTime() == otherOID.getTime())
                    && (getClockSequence() == otherOID.getClockSequence())
                    && (getNode() == otherOID.getNode());
        } else if (other instanceof UniversalOIDOwner) {
            // An owner compares equal when its OID does.
            return equals(((UniversalOIDOwner) other).getOID());
        } else {
            return false;
        }
    }

    /**
     Get the clock sequence.
     @return the clock sequence
     */
    protected char getClockSequence() {
        // With the top bit set the shift sign-extends, but the char cast keeps only the low 16
        // bits, so the clock sequence comes back unchanged.
        return (char) ((MASK_UPPER_TWO_BYTE & clockNode) >> (8 * 6));
    }

    /**
     Get the node value.
     @return the node
     */
    protected long getNode() {
        return MASK_LOWER_SIX_BYTES & clockNode;
    }

    /**
     Get the time.
     @return the time
     */
    protected long getTime() {
        return time;
    }

    /**
     Get the hash code for the object.
     This is implemented using just the time, clock and node.

     @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds time and clockNode into 32 bits by XOR of their halves. Equal OIDs have equal time
        // and clockNode, so they hash alike.
        int timeLow = (int) (MASK_LOWER_FOUR_BYTES & getTime());
        int timeHigh = (int) ((MASK_UPPER_FOUR_BYTES & getTime()) >> (8 * 4));
        int nodeLow = (int) (MASK_LOWER_FOUR_BYTES & clockNode);
        int nodeHigh = (int) ((MASK_UPPER_FOUR_BYTES & clockNode) >> (8 * 4));
        return timeLow ^ timeHigh ^ nodeLow ^ nodeHigh;

    }

    /**
     Initialize the unique object identifier.

     @param newTime Specify the time
     @param clockSequence Specify the clock sequence
     @param newNode Specify the node
     */
    private synchronized void initialize(long newTime, char clockSequence, long newNode) {
        // Each setter keeps the other's bits of clockNode, so the order of these calls does not
        // change the result.
        setTime(newTime);
        setClockSequence(clockSequence);
        setNode(newNode);
    }

    /**
     See if the specified object is less then.
     The comparison is made between this object and the other object
     using the time, clock and node fields.
     The first comparison between the time fields. If equal, then the
     clock sequence is used. Then the node value is used. The order of these
     comparison is what the OSF does. If like this method, then remember to
     use the equals method before this one to insure that security is not compromised.

     @param other The other universal object.
     @return True if this object has a lower order - see the method description.
     */
    public boolean lessThen(UniversalOID other) {
        if (this == other) {
            return false;
        } else {
            // Orders by time (signed), then clock sequence (unsigned char), then node. Fully equal
            // fields give false.
            if (getTime() != other.getTime()) {
                return getTime() < other.getTime();
            }

            if (getClockSequence() != other.getClockSequence()) {
                return getClockSequence() < other.getClockSequence();
            }

            if (getNode() < other.getNode()) {
                return true;
            }
        }
        return false;
    }

    /**
     Set the clock sequence field.

     @param newClockSequence The new value.
     */
    private void setClockSequence(char newClockSequence) {
        // Keeps only the low 16 bits and moves them into the top two bytes. The node already in
        // the low six bytes is preserved.
        long clockNode = MASK_LOWER_TWO_BYTES & newClockSequence;
        clockNode = clockNode << (8 * 6);
        this.clockNode = clockNode | getNode();
    }

    /**
     Set the node value. This is the lower six bytes of a
     long value.
     @param newNode The new value.
     */
    private void setNode(long newNode) {
        long node = MASK_LOWER_SIX_BYTES & newNode;
        // Keeps the clock sequence in the top two bytes. Node bits above 48 are dropped.
        long clockSeq = clockNode & (~MASK_LOWER_SIX_BYTES);
        clockNode = clockSeq | node;
    }

    /**
     Set the time.
     @param newTime The new value for time.
     */
    private void setTime(long newTime) {
        time = newTime;
    }

    /**
     Create a string representation of this unique object identifier.
     This will always return a string representation of the object
     identifier that is compliant with the DCE 1.1 Time based UUID format.

     */
    @Override
    public String toString() {
        long time = getTime();
        // Example: time 0x0000000100020003 gives groups 1, 2 and 3, written as 00000001-0002-0003.
        long timeLow = (time >> (8 * 4)) & MASK_LOWER_FOUR_BYTES;
        String timeLowString = Long.toHexString(timeLow);
        long timeMid = (time & MASK_THIRD_AND_FOUR_LSB) >> (2 * 8);
        String timeMidString = Long.toHexString(timeMid);
        long timeHigh = (time & MASK_LOWER_TWO_BYTES);
        String timeHighString = Long.toHexString(timeHigh);
        //now do the clock
        String clockSequenceString = Long.toHexString(getClockSequence());
        String nodeString = Long.toHexString(getNode());


        // Create the string respresentation based on the DCE 1.1 version
        StringBuffer results = new StringBuffer("00000000-0000-0000-0000-000000000000");
        // Hex strings carry no leading zeros. overWrite right-aligns each one before the given
        // end, so the template's zeros pad it. Each value fits its field of 8, 4, 4, 4 or 12
        // digits.
        StringUtils.overWrite(results, 8, timeLowString);//bytes 1-4 time low
        StringUtils.overWrite(results, 13, timeMidString);//bytes 5-6 time mid
        StringUtils.overWrite(results, 18, timeHighString);//bytes 7-8, time high
        StringUtils.overWrite(results, 23, clockSequenceString);
        StringUtils.overWrite(results, 36, nodeString);

        return results.toString();
    }
}
