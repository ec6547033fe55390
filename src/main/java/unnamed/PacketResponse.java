/*
 * Parses a binary response frame after the fact. It reads a two-byte error code and checks the
 * trailing two-byte checksum against one computed over the frame body. Callers call parse first
 * and then read getErrorCode and hasChecksumMismatch. The message field is independent and set
 * only through setMessage.
 */
package unnamed;

import timber.log.Timber;

public class PacketResponse {

    /**
     * Response layout: size at bytes 1-2, response code at byte 3, error code at bytes 4-5,
     * data from byte 6, checksum in the last two bytes.
     */
    public static final int SIZE_LOW_BYTE_POSITION = 1;
    public static final int SIZE_HIGH_BYTE_POSITION = 2;
    public static final int RESPONSE_CODE_POSITION = 3;
    public static final int ERROR_CODE_LOW_BYTE_POSITION = 4;
    public static final int ERROR_CODE_HIGH_BYTE_POSITION = 5;
    public static final int DATA_START = 6;

    private int errorCode;
    private boolean checksumMismatch;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void parse(byte[] response)
    {
        // Passes the low byte first to ByteUtils.toInt. The response must be at least 6 bytes
        // long, or indexing fails.
        byte[] errorCodeBuffer = new byte[]{ response[ERROR_CODE_LOW_BYTE_POSITION], response[ERROR_CODE_HIGH_BYTE_POSITION]};
        errorCode = ByteUtils.toInt(errorCodeBuffer);

        Timber.d(String.format("Error code is: %d", errorCode));

        // Checks length - 3 bytes starting at byte 1, which is everything between byte 0 and the
        // two checksum bytes. For a 10-byte frame that is bytes 1..7, with the checksum in bytes
        // 8..9.
        byte[] dataBuffer = ByteUtils.subArray(response, SIZE_LOW_BYTE_POSITION, response.length - 3);
        int checksumResult = ChecksumCalculator.compute(dataBuffer);
        int receivedChecksum = ByteUtils.toInt(ByteUtils.subArray(response, response.length - 2, 2));
        // The computed value is cut to 16 bits before comparing: 0x1FFFF becomes (short) -1.
        checksumMismatch = receivedChecksum != (short)checksumResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasChecksumMismatch() {
        return checksumMismatch;
    }
}
