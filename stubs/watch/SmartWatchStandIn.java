package watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the smart watch, a device that can't be had here. It offers the watch's GATT
 * services, keeps what the phone writes to them (the notifications it shows, the answers to its
 * alarm commands, the lock alert) so that they can be read, and sends the watch's own commands:
 * its buttons (accept or reject a call, SOS, the time), an alarm command, and the search for the
 * phone, written to the phone's immediate alert service. Robolectric's Bluetooth shadows carry it
 * (see the tests' WatchRule): the watch is among the scan results, and each GATT connection that
 * the app opens to it is handed to {@link #connect}.
 * The phone writes each message in pieces of at most 20 bytes, each after its index (0 begins a
 * message); a notification is a code and its fields, each ended by a zero byte. The watch
 * reports its notification channel ready (1) once the phone listens to it. A button sends two
 * bytes, the command and its value; an alarm command is STX, the size (u16), the control code
 * and the command.
 */
public class SmartWatchStandIn {

    private static final UUID PRIMARY_SERVICE = UUID.fromString("00000002-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID PRIMARY_WRITE = UUID.fromString("00002001-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID PRIMARY_RESPONSE = UUID.fromString("00002002-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID PRIMARY_STATUS = UUID.fromString("00002003-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID SECONDARY_SERVICE = UUID.fromString("00000003-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID SECONDARY_NOTIFY = UUID.fromString("00003001-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID SECONDARY_WRITE = UUID.fromString("00003002-cb9e-c5be-2316-6278917f8a2f");
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    private static final UUID LINK_LOSS_SERVICE = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    private static final UUID IMMEDIATE_ALERT_SERVICE = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    private static final UUID ALERT_LEVEL = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The watch's buttons: end (or, with 1, reject) a call, answer it, the time, SOS. */
    public static final int END_CALL = 1;
    public static final int ANSWER = 4;
    public static final int TIME = 5;
    public static final int SOS = 7;

    private static final String[] KINDS = {"Incoming call", "Call ended", "", "Notification", "Call",
            "Outgoing call", "", "", "Time", "SOS"};

    public final String address;
    public final String name;
    /** Paired with the phone. */
    public boolean bonded = true;
    /** Offers a watch's services; another device offers only a battery. */
    public boolean watch = true;
    /** Lets the phone listen to its characteristics; else each subscription fails. */
    public boolean subscribable = true;
    public int battery = 80;
    /** The lock alert that the phone set: the watch alerts when it loses the phone. */
    public boolean lockAlert;
    /** The messages that the phone wrote, in order: notifications, then the alarm's answers. */
    public final List<byte[]> notifications = new ArrayList<>();
    public final List<byte[]> responses = new ArrayList<>();

    /** The radio link: what goes over it arrives after the call that sent it, as on a phone. */
    private Handler link;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattService primary;
    private BluetoothGattService secondary;
    private BluetoothGattService batteryService;

    public SmartWatchStandIn(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Its advertisement: flags and its name. */
    public byte[] advertisement() {
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = Arrays.copyOf(new byte[]{2, 0x01, 0x06, (byte) (text.length + 1), 0x09}, 5 + text.length);
        System.arraycopy(text, 0, record, 5, text.length);
        return record;
    }

    /** Its GATT services, for a new connection. */
    public List<BluetoothGattService> services() {
        primary = service(PRIMARY_SERVICE);
        primary.addCharacteristic(writable(PRIMARY_WRITE));
        primary.addCharacteristic(notifying(PRIMARY_RESPONSE));
        primary.addCharacteristic(notifying(PRIMARY_STATUS));
        secondary = service(SECONDARY_SERVICE);
        secondary.addCharacteristic(notifying(SECONDARY_NOTIFY));
        secondary.addCharacteristic(writable(SECONDARY_WRITE));
        batteryService = service(BATTERY_SERVICE);
        batteryService.addCharacteristic(notifying(BATTERY_LEVEL));
        BluetoothGattService linkLoss = service(LINK_LOSS_SERVICE);
        linkLoss.addCharacteristic(writable(ALERT_LEVEL));
        return watch ? Arrays.asList(primary, secondary, batteryService, linkLoss) : Arrays.asList(batteryService);
    }

    private static BluetoothGattService service(UUID uuid) {
        return new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic writable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /**
     * Takes a GATT connection that the app opened to {@link #services}: returns the callback that
     * stands between the link and the app's callback, seeing what the app writes and answering.
     */
    public BluetoothGattCallback connect(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        link = new Handler(Looper.getMainLooper());
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                link.post(() -> {
                    app.onDescriptorWrite(g, descriptor, subscribable ? status : BluetoothGatt.GATT_FAILURE);
                    UUID uuid = descriptor.getCharacteristic().getUuid();
                    if (subscribable && uuid.equals(PRIMARY_RESPONSE)) {
                        send(primary.getCharacteristic(PRIMARY_RESPONSE), new byte[]{1});
                    } else if (subscribable && uuid.equals(BATTERY_LEVEL)) {
                        send(batteryService.getCharacteristic(BATTERY_LEVEL), new byte[]{(byte) battery});
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                receive(characteristic.getUuid(), characteristic.getValue());
                link.post(() -> app.onCharacteristicWrite(g, characteristic, status));
            }
        };
    }

    private void receive(UUID uuid, byte[] value) {
        if (uuid.equals(ALERT_LEVEL)) {
            lockAlert = value[0] != 0;
        } else if (uuid.equals(PRIMARY_WRITE) || uuid.equals(SECONDARY_WRITE)) {
            List<byte[]> messages = uuid.equals(PRIMARY_WRITE) ? notifications : responses;
            byte[] piece = Arrays.copyOfRange(value, 1, value.length);
            if (value[0] == 0 || messages.isEmpty()) {
                messages.add(piece);
            } else {
                byte[] last = messages.remove(messages.size() - 1);
                byte[] joined = Arrays.copyOf(last, last.length + piece.length);
                System.arraycopy(piece, 0, joined, last.length, piece.length);
                messages.add(joined);
            }
        }
    }

    /** A button of the watch: the command and its value. */
    public void press(int command, int value) {
        send(primary.getCharacteristic(PRIMARY_STATUS), new byte[]{(byte) command, (byte) value});
    }

    /** An alarm command chosen on the watch. */
    public void alarm(int command) {
        send(secondary.getCharacteristic(SECONDARY_NOTIFY), new byte[]{0x02, 1, 0, 0x01, (byte) command});
    }

    /**
     * Starts (or stops) the search for the phone: the watch writes the alert level of the phone's
     * immediate alert service, which the app's GATT server offers.
     */
    public void findPhone(BluetoothGattServer phone, BluetoothGattServerCallback app, boolean on) {
        BluetoothGattCharacteristic alert = phone.getService(IMMEDIATE_ALERT_SERVICE).getCharacteristic(ALERT_LEVEL);
        app.onCharacteristicWriteRequest(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), 1, alert,
                false, false, 0, new byte[]{(byte) (on ? 2 : 0)});
    }

    /** The watch goes out of reach: the link drops. */
    public void leave() {
        if (app != null) {
            BluetoothGattCallback link = app;
            app = null;
            link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void send(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (app != null) {
            characteristic.setValue(value);
            app.onCharacteristicChanged(gatt, characteristic, value);
        }
    }

    /** What the watch shows for a notification: its kind and its fields. */
    public static String show(byte[] message) {
        List<String> fields = new ArrayList<>();
        int start = 1;
        for (int i = 1; i < message.length; i++) {
            if (message[i] == 0) {
                fields.add(new String(message, start, i - start, StandardCharsets.UTF_8));
                start = i + 1;
            }
        }
        int code = message[0] & 0xFF;
        String kind = code < KINDS.length && !KINDS[code].isEmpty() ? KINDS[code] : "Message " + code;
        return kind + ": " + String.join(", ", fields);
    }

    /** What it shows for the answer to an alarm command: the command, its result and the state flags. */
    public static String showResponse(byte[] response) {
        return "Alarm command " + (response[0] & 0xFF) + ": result " + (response[1] & 0xFF) + ", state " + (response[2] & 0xFF);
    }
}
