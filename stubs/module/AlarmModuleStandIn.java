package module;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the alarm's Bluetooth LE module, a device that can't be had here. It keeps the
 * module's state in memory (mode, model, serial and firmware, guard and engine, the sub-devices
 * it knows: markers, relays, a keychain, NAV and RHM modules, a DMS sensor) and answers each
 * request packet that the app writes to its GATT service from that state, as notifications of
 * the service. Robolectric's Bluetooth shadows carry it (see the tests' ModuleRule): the module
 * is among the adapter's bonded devices and scan results, and each GATT connection that the app
 * opens to it is handed to {@link #connect}.
 * Packets: STX, data size (u16), code, data, checksum (u16 sum of the bytes after STX); an answer
 * has the request's code with bit 0x80 and an error code (u16) before its data. Numbers are
 * little-endian. In loader mode the module takes firmware files made by {@link #firmwareFile}.
 */
public class AlarmModuleStandIn {

    private static final UUID SERVICE_UUID = UUID.fromString("00000004-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID NOTIFY_UUID = UUID.fromString("00004001-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID WRITE_UUID = UUID.fromString("00004002-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int NORMAL = 0;
    public static final int LOADER = 1;

    private static final byte STX = 0x02;
    private static final int PIECE = 20;
    private static final byte CONTROL = 0x01;
    private static final byte SUMMARY = 0x03;
    private static final byte FLASH_INDICATOR = 0x04;
    private static final byte TELEMETRY = 0x07;
    private static final byte SUMMARY_BY_TYPE = 0x08;
    private static final byte MODE = 0x17;
    private static final byte MANUFACTURE_DATA = 0x19;
    private static final byte FIRMWARE_FRAGMENT = 0x30;
    private static final int FRAGMENT_SIZE = 300;

    /** Control commands: guard on and off, engine start and stop, ready to save settings. */
    private static final int ARM = 1;
    private static final int DISARM = 2;
    private static final int ENGINE_START = 4;
    private static final int ENGINE_STOP = 8;
    private static final int SETTINGS = 0xE0;

    private static final int BAD_CHECKSUM = 1;
    private static final int UNKNOWN_REQUEST = 2;
    private static final int NO_SUCH_DEVICE = 3;
    private static final int NOT_IN_LOADER = 4;
    private static final int BAD_FRAGMENT = 5;

    /** A marker, relay, keychain, module or sensor that the alarm knows. */
    public static class SubDevice {
        final byte type;
        final byte[] id;
        final int zone;
        final int batteryVoltage;
        final int signalLevel;
        final String[] gsm;
        public int flashes;

        SubDevice(int type, int number, int zone, int batteryVoltage, int signalLevel, String... gsm) {
            this.type = (byte) type;
            this.id = new byte[]{(byte) type, 0x4D, 0x44, 0, 0, (byte) number};
            this.zone = zone;
            this.batteryVoltage = batteryVoltage;
            this.signalLevel = signalLevel;
            this.gsm = gsm.length == 3 ? gsm : new String[]{"", "", ""};
        }
    }

    public final String address;
    public final String name;
    public final String model = "DX-91";
    public final String serial;
    public String firmware = "2.40";
    public int mode = NORMAL;
    public boolean armed;
    public boolean engine;
    public boolean settingsOpen;
    public final List<SubDevice> devices = new ArrayList<>();
    /** An encrypted link needs a bonded phone; without one the notifications can't be enabled. */
    public boolean bonded = true;

    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int nextFragment;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public AlarmModuleStandIn(String address, String name, String serial) {
        this.address = address;
        this.name = name;
        this.serial = serial;
        devices.add(new SubDevice(0x00, 1, 0, 2950, -61));
        devices.add(new SubDevice(0x00, 2, 3, 2710, -78));
        devices.add(new SubDevice(0x01, 1, 1, 3010, -55));
        devices.add(new SubDevice(0x05, 1, 2, 2800, -70));
        devices.add(new SubDevice(0x04, 1, 2, 4100, -64, "25001", "7741", "1203"));
        devices.add(new SubDevice(0x06, 1, 0, 3300, -58));
        devices.add(new SubDevice(0x08, 1, 1, 3050, -66));
    }

    /** Its advertisement: flags, and its manufacturer data after the maker's id 0xFFFF. */
    public byte[] advertisement() {
        byte[] records = records();
        byte[] ad = Arrays.copyOf(new byte[]{2, 0x01, 0x06, (byte) (records.length + 3), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, records.length + 7);
        System.arraycopy(records, 0, ad, 7, records.length);
        return ad;
    }

    /**
     * Its manufacturer data: records whose type's high nibble is the length of the value that
     * follows; device type (0x10) and state flags (0x11: bit 0 guard on, bit 2 engine running).
     */
    private byte[] records() {
        return new byte[]{0x10, 0x01, 0x11, (byte) ((armed ? 1 : 0) | (engine ? 4 : 0))};
    }

    /**
     * Its GATT service, for a new connection: requests are written to one characteristic, answers
     * notified on the other.
     */
    public BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /**
     * Takes a GATT connection that the app opened to {@link #service}: returns the callback that
     * stands between the link and the app's callback, seeing what the app writes and answering.
     */
    public BluetoothGattCallback connect(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        request.reset();
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
                if (newState == BluetoothProfile.STATE_DISCONNECTED && g == AlarmModuleStandIn.this.gatt) {
                    AlarmModuleStandIn.this.app = null;
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, bonded ? status : BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                receive(characteristic.getValue());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        };
    }

    /** The module goes out of reach: the link drops. */
    public void leave() {
        if (app != null) {
            BluetoothGattCallback link = app;
            app = null;
            link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private SubDevice find(byte[] id) {
        for (SubDevice device : devices) {
            if (Arrays.equals(device.id, id)) {
                return device;
            }
        }
        return null;
    }

    /** Joins the written pieces into request packets and answers each whole one. */
    private void receive(byte[] piece) {
        request.write(piece, 0, piece.length);
        byte[] bytes = request.toByteArray();
        if (bytes[0] != STX) {
            request.reset();
            return;
        }
        int length = bytes.length < 4 ? Integer.MAX_VALUE : u16(bytes, 1) + 6;
        if (bytes.length < length) {
            return;
        }
        request.reset();
        request.write(bytes, length, bytes.length - length);
        bytes = Arrays.copyOf(bytes, length);
        byte code = bytes[3];
        byte[] data = Arrays.copyOfRange(bytes, 4, bytes.length - 2);
        if (checksum(bytes, 1, bytes.length - 3) != u16(bytes, bytes.length - 2)) {
            notify(answer(code, BAD_CHECKSUM, new byte[0]));
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            notify(answer(code, handle(code, data, out), out.toByteArray()));
        }
    }

    /** Does what the request asks, writes the answer's data and returns its error code. */
    private int handle(byte code, byte[] data, ByteArrayOutputStream out) {
        SubDevice device;
        switch (code) {
            case MODE:
                out.write(mode);
                return 0;
            case MANUFACTURE_DATA:
                for (String field : new String[]{model, serial, firmware, model}) {
                    writeString(out, field);
                }
                out.writeBytes(records());
                return 0;
            case SUMMARY:
                for (SubDevice d : devices) {
                    if (d.type == 0x00 || d.type == 0x01) {
                        write(out, d, false);
                    }
                }
                return 0;
            case SUMMARY_BY_TYPE:
                out.write(data[0]);
                for (SubDevice d : devices) {
                    if (d.type == data[0]) {
                        write(out, d, false);
                    }
                }
                return 0;
            case TELEMETRY:
                device = find(data);
                if (device == null) {
                    return NO_SUCH_DEVICE;
                }
                write(out, device, true);
                return 0;
            case FLASH_INDICATOR:
                device = find(data);
                if (device == null || device.type != 0x00) {
                    return NO_SUCH_DEVICE;
                }
                device.flashes++;
                return 0;
            case CONTROL:
                out.write(data[0]);
                return control(data[0] & 0xFF);
            case FIRMWARE_FRAGMENT:
                return load(data);
            default:
                return UNKNOWN_REQUEST;
        }
    }

    private int control(int command) {
        switch (command) {
            case ARM:
            case DISARM:
                armed = command == ARM;
                return 0;
            case ENGINE_START:
            case ENGINE_STOP:
                engine = command == ENGINE_START;
                return 0;
            case SETTINGS:
                settingsOpen = true;
                return 0;
            default:
                return UNKNOWN_REQUEST;
        }
    }

    /**
     * A fragment of a firmware image: its index (u16), the count (u16) and its bytes. After the
     * last one the module checks that the image is for its model, takes its version and restarts
     * in normal mode.
     */
    private int load(byte[] data) {
        int index = u16(data, 0);
        if (mode != LOADER) {
            return NOT_IN_LOADER;
        }
        if (index != nextFragment) {
            nextFragment = 0;
            image.reset();
            return BAD_FRAGMENT;
        }
        image.write(data, 4, data.length - 4);
        nextFragment++;
        if (index == u16(data, 2) - 1) {
            String[] fields = new String(image.toByteArray(), StandardCharsets.US_ASCII).split("\0");
            nextFragment = 0;
            image.reset();
            if (!model.equals(fields[0])) {
                return BAD_FRAGMENT;
            }
            firmware = fields[1];
            mode = NORMAL;
        }
        return 0;
    }

    /**
     * A firmware file for the loader: a 24-byte header (model, version), the image's fragment
     * packets each after its length (u16), and a 4-byte trailer (CRC-32 of what is between).
     */
    public static byte[] firmwareFile(String model, String version) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] image = Arrays.copyOf((model + "\0" + version + "\0").getBytes(StandardCharsets.US_ASCII), 1000);
        int count = (image.length + FRAGMENT_SIZE - 1) / FRAGMENT_SIZE;
        for (int i = 0; i < count; i++) {
            byte[] chunk = Arrays.copyOfRange(image, i * FRAGMENT_SIZE, Math.min(image.length, (i + 1) * FRAGMENT_SIZE));
            byte[] data = new byte[chunk.length + 4];
            data[0] = (byte) i;
            data[1] = (byte) (i >> 8);
            data[2] = (byte) count;
            data[3] = (byte) (count >> 8);
            System.arraycopy(chunk, 0, data, 4, chunk.length);
            byte[] packet = packet(FIRMWARE_FRAGMENT, null, data);
            body.write(packet.length);
            body.write(packet.length >> 8);
            body.write(packet, 0, packet.length);
        }
        CRC32 crc = new CRC32();
        crc.update(body.toByteArray());
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        byte[] header = Arrays.copyOf((model + "\0" + version).getBytes(StandardCharsets.US_ASCII), 24);
        file.write(header, 0, header.length);
        file.write(body.toByteArray(), 0, body.size());
        for (int i = 0; i < 4; i++) {
            file.write((int) (crc.getValue() >> (8 * i)));
        }
        return file.toByteArray();
    }

    /** A sub-device's record: type, id, zone, state bits, battery mV (u16), signal dBm, GSM. */
    private void write(ByteArrayOutputStream out, SubDevice device, boolean full) {
        out.write(device.type);
        out.write(device.id, 0, device.id.length);
        out.write(device.zone);
        out.write(1 | (armed ? 2 : 0));
        out.write(device.batteryVoltage);
        out.write(device.batteryVoltage >> 8);
        out.write(device.signalLevel);
        if (full) {
            for (String field : device.gsm) {
                writeString(out, field);
            }
        }
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static byte[] answer(byte code, int error, byte[] data) {
        return packet((byte) (code | 0x80), new byte[]{(byte) error, (byte) (error >> 8)}, data);
    }

    private static byte[] packet(byte code, byte[] error, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(STX);
        out.write(data.length);
        out.write(data.length >> 8);
        out.write(code);
        if (error != null) {
            out.write(error, 0, error.length);
        }
        out.write(data, 0, data.length);
        byte[] bytes = out.toByteArray();
        int sum = checksum(bytes, 1, bytes.length - 1);
        out.write(sum);
        out.write(sum >> 8);
        return out.toByteArray();
    }

    private static int checksum(byte[] bytes, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    private static int u16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8;
    }

    /** Sends a packet to the app as the service's notifications, in pieces that fit the link. */
    public void notify(byte[] packet) {
        for (int i = 0; i < packet.length && app != null; i += PIECE) {
            byte[] piece = Arrays.copyOfRange(packet, i, Math.min(packet.length, i + PIECE));
            notify.setValue(piece);
            app.onCharacteristicChanged(gatt, notify, piece);
        }
    }
}
