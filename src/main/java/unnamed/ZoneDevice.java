package unnamed;

import java.nio.ByteBuffer;

import lombok.Data;

/**
 * A sub-device of a Bluetooth alarm (marker, relay, keychain, ...) as its telemetry describes it.
 * Record: type, id (6 bytes), zone, state bits (connected, armed, alarm), battery mV (u16),
 * signal dBm (s8); full telemetry adds GSM operator, cell id and area code as zero-ended strings.
 */
@Data
public class ZoneDevice {

    private int type;
    private byte[] id;
    private int zone;
    private State state = new State();
    private int batteryVoltage;
    private int signalLevel;
    private String gsmOperator;
    private String gsmCid;
    private String gsmLac;

    @Data
    public static class State {
        private boolean connected;
        private boolean armed;
        private boolean alarm;
    }

    public static ZoneDevice read(ByteBuffer buffer, boolean full) {
        ZoneDevice device = new ZoneDevice();
        device.type = buffer.get();
        device.id = new byte[6];
        buffer.get(device.id);
        device.zone = buffer.get() & 0xFF;
        int bits = buffer.get();
        device.state.connected = BitUtils.getBit(bits, 0);
        device.state.armed = BitUtils.getBit(bits, 1);
        device.state.alarm = BitUtils.getBit(bits, 2);
        device.batteryVoltage = buffer.getShort() & 0xFFFF;
        device.signalLevel = buffer.get();
        if (full) {
            device.gsmOperator = ByteUtils.readString(buffer);
            device.gsmCid = ByteUtils.readString(buffer);
            device.gsmLac = ByteUtils.readString(buffer);
        }
        return device;
    }
}
