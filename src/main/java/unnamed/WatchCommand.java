package unnamed;

/**
 * A command packet of the watch's extended protocol: 0x02, the payload length (2 bytes, low
 * first), the code, the payload and a 16-bit sum of the bytes after the first (low first).
 */
public abstract class WatchCommand {

    private final int code;
    private final byte[] payload;

    protected WatchCommand(int code, byte... payload) {
        this.code = code;
        this.payload = payload;
    }

    /**
     * The watch acknowledges each command before the next one is sent.
     */
    public boolean needsAck() {
        return true;
    }

    public byte[] toBytes() {
        byte[] packet = new byte[payload.length + 6];
        packet[0] = 2;
        packet[1] = (byte) payload.length;
        packet[2] = (byte) (payload.length >> 8);
        packet[3] = (byte) code;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        int sum = 0;
        for (int i = 1; i < packet.length - 2; i++) {
            sum += packet[i] & 0xFF;
        }
        packet[packet.length - 2] = (byte) sum;
        packet[packet.length - 1] = (byte) (sum >> 8);
        return packet;
    }
}
