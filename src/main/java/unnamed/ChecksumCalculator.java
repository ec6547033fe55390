package unnamed;

/**
 * The checksum of the Bluetooth alarm's packets: the sum of the bytes that it covers.
 */
public final class ChecksumCalculator {

    private ChecksumCalculator() {
    }

    public static int compute(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return sum;
    }
}
