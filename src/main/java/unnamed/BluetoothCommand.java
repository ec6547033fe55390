package unnamed;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * A request packet to a Bluetooth alarm; the public constructor makes an alarm control command.
 * Packet: STX, data size (u16), request code, data, checksum (u16 sum of the bytes after STX).
 */
public class BluetoothCommand {

    private final byte code;
    private final byte[] data;

    public BluetoothCommand(byte command) {
        this(ProtocolConstants.CONTROL_COMMAND_CODE, new byte[]{command});
    }

    protected BluetoothCommand(byte code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public byte[] toBytes() {
        byte[] packet = new byte[data.length + 6];
        packet[0] = ProtocolConstants.STX;
        packet[1] = (byte) data.length;
        packet[2] = (byte) (data.length >> 8);
        packet[3] = code;
        System.arraycopy(data, 0, packet, 4, data.length);
        int sum = ChecksumCalculator.compute(ByteUtils.subArray(packet, 1, data.length + 3));
        packet[packet.length - 2] = (byte) sum;
        packet[packet.length - 1] = (byte) (sum >> 8);
        return packet;
    }
}
