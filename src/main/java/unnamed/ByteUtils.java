/*
 * Static byte helpers for reading the Bluetooth protocols: they drain a stream, decode
 * little-endian unsigned numbers, slice arrays, render hex and read zero-terminated strings, and
 * none of them keeps state.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Byte helpers for the Bluetooth protocols; multi-byte numbers are little-endian.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        // The try-with-resources closes the stream that was passed in once it is drained, so the
        // caller must not read from it again.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns no bytes, which includes the -1 that marks the end
            // of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Unsigned value of up to four bytes, lowest byte first.
     */
    public static int toInt(byte[] bytes) {
        int value = 0;
        // This walks from the highest byte used down to the first and shifts each into place, so
        // {0x34, 0x12} gives 0x1234. Bytes after the fourth are ignored, and a fourth byte of 0x80
        // or more makes the int negative.
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static short toShort(byte[] bytes) {
        // Only the low 16 bits are kept, so {0xFF, 0xFF} gives -1.
        return (short) toInt(bytes);
    }

    public static byte[] subArray(byte[] bytes, int offset, int length) {
        // Arrays.copyOfRange pads with zeros when offset + length runs past the end, and it throws
        // when offset lies beyond the array.
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two upper-case digits, and a negative byte prints as unsigned, so
            // -1 gives "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Reads a string that a zero byte (or the end of the buffer) ends.
     */
    public static String readString(ByteBuffer buffer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (buffer.hasRemaining()) {
            byte b = buffer.get();
            if (b == 0) {
                break;
            }
            out.write(b);
        }
        // The bytes are decoded with the platform's default charset, and the buffer is left just
        // after the zero terminator.
        return new String(out.toByteArray());
    }
}
