package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import lombok.Getter;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.smartwatch.Payload;

/**
 * A notification for the watch, waiting to be sent; it remembers when it was made.
 */
@Getter
public abstract class QueuedNotification implements Payload {

    private final long createdAt = System.currentTimeMillis();

    /** The text cut to the length that the watch takes for its field (ProtocolConstants' MAX_*_LENGTH). */
    protected static String limit(String text, int length) {
        return text == null || text.length() <= length ? text : text.substring(0, length);
    }

    /**
     * The code byte, then each field: the basic protocol as zero-ended UTF-8 text, the extended one
     * as a length byte and UTF-8. A Long is a time in ms, sent as seconds (extended: 4 bytes, low first).
     */
    protected static byte[] encode(int code, boolean extended, Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        for (Object field : fields) {
            if (field instanceof Long) {
                long seconds = (Long) field / 1000;
                if (extended) {
                    for (int i = 0; i < 4; i++) {
                        out.write((int) (seconds >> (8 * i)));
                    }
                    continue;
                }
                field = seconds;
            }
            byte[] text = (field == null ? "" : field.toString()).getBytes(StandardCharsets.UTF_8);
            int length = extended ? Math.min(text.length, 255) : text.length;
            if (extended) {
                out.write(length);
            }
            out.write(text, 0, length);
            if (!extended) {
                out.write(PandoraConstants.ProtocolConstants.END_STRING_BYTE_CODE);
            }
        }
        return out.toByteArray();
    }
}
