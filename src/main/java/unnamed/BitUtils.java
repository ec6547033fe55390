/*
 * Tests one bit of a status value; isBitSet is the same as getBit.
 */
package unnamed;

/**
 * Bit tests on status values.
 */
public final class BitUtils {

    private BitUtils() {
    }

    public static boolean getBit(long value, int bit) {
        // Value 5, bit 2: 5 >> 2 is 1, so true.
        return (value >> bit & 1) == 1;
    }

    public static boolean isBitSet(long value, int bit) {
        return getBit(value, bit);
    }
}
