/*
 * Keeps at most one GATT connection to an alarm and exchanges request and answer packets with it.
 * Requests wait in a queue; pump sends the next one only when the link is ready and no answer is
 * pending, splitting it into pieces that go out one per write callback, and a timeout frees the
 * link if no answer comes. Notified bytes pile up in a buffer until receive can cut whole packets,
 * which handlePacket matches as answers, turns into bus events and follows by pumping the next
 * request. A firmware upload uses the same queue, feeding one fragment per good answer. Every GATT
 * callback is moved onto the main thread and dropped when it comes from a connection that is no
 * longer current.
 */
package ru.melritra.pandora.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.DmsSensorTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;
import ru.melritra.pandora.otto.events.bt.KeychainTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryKeychainsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryMarkersTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryNavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRelaysTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import timber.log.Timber;
import unnamed.BleOperatingMode;
import unnamed.BluetoothCommand;
import unnamed.BusProvider;
import unnamed.ByteUtils;
import unnamed.DataSource;
import unnamed.DeviceStore;
import unnamed.ManufactureDataRequest;
import unnamed.PacketResponse;
import unnamed.ZoneDevice;

/**
 * The Bluetooth LE client of an alarm: connects over GATT, writes request packets one at a time
 * in 20-byte pieces, joins the notified response packets and posts them on the bus.
 */
public class BluetoothControlService {

    // The alarm speaks the packet protocol of the watch's alt service (see BaseSmartWatchService).
    private static final UUID SERVICE_UUID = UUID.fromString("0000004-cb9e-c5be-2316-6278917f8a2f");
    /**
     * Notifications of this characteristic carry the pieces of the answer packets.
     */
    private static final UUID NOTIFY_UUID = UUID.fromString("00004001-cb9e-c5be-2316-6278917f8a2f");
    /**
     * Request pieces are written to this characteristic.
     */
    private static final UUID WRITE_UUID = UUID.fromString("00004002-cb9e-c5be-2316-6278917f8a2f");
    /**
     * The standard client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it makes
     * the alarm start notifying.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    /**
     * The GATT callbacks, the scan results and the timeout all run through this handler, so the
     * fields below are changed from those paths only on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Whole request packets not yet written; pump takes the head only when no answer is awaited.
     */
    private final LinkedList<byte[]> queue = new LinkedList<>();
    /**
     * Pieces of the packet being written; each onCharacteristicWrite callback sends the next, so
     * only one GATT write is in flight at a time.
     */
    private final LinkedList<byte[]> chunks = new LinkedList<>();
    /**
     * Filled by callers through getFragments; sendFragments and handlePacket walk it in order.
     */
    private final List<byte[]> fragments = new ArrayList<>();
    /**
     * Notified bytes that do not yet form a whole packet, kept between receive calls.
     */
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending timeout.
     */
    private final Runnable timeout = this::onTimeout;

    /**
     * The current connection; callbacks from any other BluetoothGatt object are ignored.
     */
    private BluetoothGatt gatt;
    private DeviceBluetoothContext device;
    /**
     * True only after notifications are enabled; before that pump writes nothing.
     */
    private boolean ready;
    /**
     * True from the moment a request is written until its answer arrives, the timeout fires, or
     * reset or disconnect clears it.
     */
    private boolean awaiting;
    /**
     * Index of the fragment whose answer is awaited, or -1 when no upload is running;
     * handlePacket, onTimeout and disconnect branch on it.
     */
    private int fragment = -1;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The scan record can be null; the device context then gets null manufacturer data, as
            // it does when the record has no entry for MANUFACTURE_ID.
            byte[] data = result.getScanRecord() == null ? null
                    : result.getScanRecord().getManufacturerSpecificData(ProtocolConstants.MANUFACTURE_ID);
            // Posted through the handler, so bus subscribers receive every scan result on the main
            // thread.
            handler.post(() -> post(new LeScan(new DeviceBluetoothContext(result.getDevice(), data))));
        }
    };

    // Callbacks come on a binder thread; the bus and this class's state are used on the main thread.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                // After disconnect sets gatt to null, or connect replaces it, late callbacks from
                // the old connection stop here.
                if (g != gatt) {
                    return;
                }
                // Only a successful connection moves on to service discovery, which continues in
                // onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    // Any failure or drop clears all state and posts BleDisconnected for the
                    // device.
                    disconnect();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                BluetoothGattService service = g.getService(SERVICE_UUID);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
                BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
                // The null checks above are chained, so a non-null config implies a non-null
                // service and the getCharacteristic call here cannot hit a null service.
                if (status != BluetoothGatt.GATT_SUCCESS || config == null || service.getCharacteristic(WRITE_UUID) == null) {
                    // disconnect posts BleDisconnected first, then NotSupportedDevice follows.
                    disconnect();
                    post(new NotSupportedDevice());
                    return;
                }
                // This only routes notifications on the phone side; the descriptor write below is
                // what makes the alarm send them.
                g.setCharacteristicNotification(notify, true);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                // A rejected descriptor write is reported as DeviceNotBonded after the link is
                // torn down.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    disconnect();
                    post(new DeviceNotBonded());
                    return;
                }
                // ready is set before pump, so requests queued by send while connecting go out
                // now.
                ready = true;
                // The context is marked connected only at this point, not when the link itself
                // comes up.
                device.setConnected(true);
                post(new BleReady());
                pump();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (g == gatt) {
                    // Each finished piece write sends the next piece of the current packet.
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The bytes are copied on the binder thread, so a later notification on the same
            // characteristic cannot change them before receive reads them.
            byte[] value = characteristic.getValue().clone();
            handler.post(() -> {
                if (g == gatt) {
                    receive(value);
                }
            });
        }
    };

    public BluetoothControlService(Context context) {
        // Only the application context is kept and passed to connectGatt, so a caller's Activity
        // is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Connects to the alarm; BleReady follows once it can take requests. The context given is
     * the one marked connected.
     */
    public void connect(DeviceBluetoothContext ctx) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or Bluetooth turned off this returns silently and posts nothing.
        if (ctx == null || adapter == null || !adapter.isEnabled()) {
            return;
        }
        // Same address and a live connection: the connection is reused, the new context takes the
        // current readiness, and BleReady is posted again if already ready; otherwise
        // onDescriptorWrite posts it later.
        if (gatt != null && device != null && device.getAddress().equals(ctx.getAddress())) {
            device = ctx;
            ctx.setConnected(ready);
            if (ready) {
                post(new BleReady());
            }
            return;
        }
        // Tearing down the old connection first posts BleDisconnected for the previous device
        // before the new attempt starts.
        disconnect();
        device = ctx;
        // autoConnect is false, so this is a direct connection attempt.
        gatt = ctx.getBluetoothDevice().connectGatt(context, false, gattCallback);
    }

    public void disconnect() {
        // The timeout is removed first, so a stale one cannot fire against a later connection.
        handler.removeCallbacks(timeout);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // The device is cleared before posting, so subscribers see no current device; when nothing
        // was set, no event is posted, and a second call posts nothing.
        DeviceBluetoothContext old = device;
        device = null;
        ready = false;
        awaiting = false;
        queue.clear();
        chunks.clear();
        input.reset();
        // An upload cut short by the disconnect reports FragmentSentResponse(false).
        if (fragment >= 0) {
            finishFragments(false);
        }
        if (old != null) {
            old.setConnected(false);
            post(new BleDisconnected(old));
        }
    }

    /**
     * Disconnects and unpairs the current alarm.
     */
    public void forget() {
        // Does nothing when no alarm is set.
        if (device != null) {
            forgetDevice(device.getBluetoothDevice());
        }
    }

    public void forgetDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return;
        }
        // Only the current alarm is disconnected; other devices are just unpaired.
        if (device != null && bluetoothDevice.getAddress().equals(device.getAddress())) {
            disconnect();
        }
        try {
            // removeBond is not public on BluetoothDevice, so it is called by reflection; any
            // failure is only logged.
            bluetoothDevice.getClass().getMethod("removeBond").invoke(bluetoothDevice);
        } catch (Exception e) {
            Timber.e(e, null);
        }
    }

    /**
     * Null when no alarm is set; the context is set as soon as connect starts, before BleReady.
     */
    public DeviceBluetoothContext getConnectedDevice() {
        return device;
    }

    public DeviceBluetoothContext getDevice() {
        return device;
    }

    public DeviceBluetoothContext getDeviceContext() {
        return device;
    }

    /**
     * Reports ready, that is, notifications enabled, not merely a link that is up.
     */
    public boolean isConnected() {
        return ready;
    }

    public void send(BluetoothCommand command) {
        // Queued even before the link is ready; onDescriptorWrite pumps it later, but disconnect
        // drops it.
        queue.add(command.toBytes());
        pump();
    }

    public void clearQueue() {
        // Only waiting requests are dropped; a pending answer and the pieces already being written
        // stay.
        queue.clear();
    }

    /**
     * Drops the queued requests and stops waiting for the answer to the last one.
     */
    public void reset() {
        // The partial answer bytes go too, but pieces of a packet already being written still go
        // out.
        queue.clear();
        awaiting = false;
        handler.removeCallbacks(timeout);
        input.reset();
    }

    /**
     * The firmware fragments that sendFragments uploads; each is a ready packet.
     */
    public List<byte[]> getFragments() {
        // The live list is returned, not a copy; callers fill it before sendFragments.
        return fragments;
    }

    /**
     * Uploads the fragments one by one, each after the answer to the previous; FragmentSentResponse
     * tells the outcome.
     */
    public void sendFragments() {
        // Waiting requests are dropped so that none is interleaved with the fragments.
        queue.clear();
        if (fragments.isEmpty()) {
            // With nothing to send, success is reported at once.
            post(new FragmentSentResponse(true));
            return;
        }
        // Only the first fragment is queued; handlePacket queues the next after each good answer,
        // so with three fragments three good answers move the index to 1, 2, then 3, which equals
        // the size and ends the upload as loaded.
        fragment = 0;
        queue.add(fragments.get(0));
        pump();
    }

    public void startScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            // Results reach scanCallback, which posts LeScan for each one.
            scanner.startScan(scanCallback);
        }
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when there is no adapter or Bluetooth is off; startScan and stopScan then do
        // nothing.
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private void pump() {
        // At most one request is outstanding: nothing goes until the link is ready and the
        // previous answer has arrived or timed out.
        if (!ready || awaiting || queue.isEmpty()) {
            return;
        }
        awaiting = true;
        // The timeout is armed before writing; COMMAND_EXECUTE_TIMEOUT_SEC is in seconds, so it is
        // multiplied into milliseconds.
        handler.postDelayed(timeout, ProtocolConstants.COMMAND_EXECUTE_TIMEOUT_SEC * 1000L);
        byte[] packet = queue.remove();
        // Checked before adding pieces: if pieces of an earlier packet are still being written,
        // the write callbacks carry on into the new ones, and calling writeNext here too would
        // start a second write at once.
        boolean idle = chunks.isEmpty();
        // With 20-byte pieces a 45-byte packet becomes pieces at offsets 0, 20 and 40, of 20, 20
        // and 5 bytes.
        for (int i = 0; i < packet.length; i += ProtocolConstants.DEFAULT_PACKET_SIZE) {
            chunks.add(ByteUtils.subArray(packet, i, Math.min(ProtocolConstants.DEFAULT_PACKET_SIZE, packet.length - i)));
        }
        if (idle) {
            writeNext();
        }
    }

    private void writeNext() {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        // After disconnect gatt is null and this stops quietly.
        if (chunks.isEmpty() || service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_UUID);
        // Android still calls onCharacteristicWrite for writes without response, and that callback
        // drives the next piece.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(chunks.remove());
        gatt.writeCharacteristic(characteristic);
    }

    private void onTimeout() {
        // No answer came in time: the wait ends, a running upload fails, and the next queued
        // request goes out.
        awaiting = false;
        if (fragment >= 0) {
            finishFragments(false);
        }
        pump();
    }

    private void finishFragments(boolean loaded) {
        // The index is reset before posting, so a subscriber that starts a new upload from the
        // event is not undone.
        fragment = -1;
        post(new FragmentSentResponse(loaded));
    }

    /**
     * Joins notified pieces into response packets: STX, data size (u16), code, error (u16), data,
     * checksum (u16). An answer with an error code or a wrong checksum carries nothing.
     */
    private void receive(byte[] value) {
        input.write(value, 0, value.length);
        byte[] bytes = input.toByteArray();
        int start = 0;
        // At least four bytes are needed to read STX, the two size bytes and the code.
        while (bytes.length - start >= 4) {
            // Bytes before an STX are skipped one at a time until packets line up again.
            if (bytes[start] != ProtocolConstants.STX) {
                start++;
                continue;
            }
            // A code with bit 0x80 is negative as a byte and is an answer with two error bytes:
            // for 3 data bytes that is 6 + 3 + 2 = 11 bytes, while a code without the bit gives 4
            // + 3 + 2 = 9.
            int length = (bytes[start + 3] < 0 ? 6 : 4) + ByteUtils.toInt(ByteUtils.subArray(bytes, start + 1, 2)) + 2;
            if (bytes.length - start < length) {
                // An incomplete packet stays buffered until more pieces arrive.
                break;
            }
            handlePacket(ByteUtils.subArray(bytes, start, length));
            start += length;
        }
        // Only the unconsumed tail is kept; skipped bytes before an STX are dropped.
        input.reset();
        input.write(bytes, start, bytes.length - start);
    }

    private void handlePacket(byte[] packet) {
        // Codes without bit 0x80 are not answers to requests.
        if (packet[3] >= 0) {
            return;
        }
        // Any answer ends the wait, failed or not.
        awaiting = false;
        handler.removeCallbacks(timeout);
        PacketResponse response = new PacketResponse();
        response.parse(packet);
        boolean failed = response.hasChecksumMismatch() || response.getErrorCode() != 0;
        if (fragment >= 0) {
            if (failed) {
                finishFragments(false);
            } else if (++fragment < fragments.size()) {
                queue.add(fragments.get(fragment));
            } else {
                finishFragments(true);
            }
        } else if (failed) {
            Timber.w("Answer %s refused: error %d, checksum mismatch %b", ByteUtils.toHex(packet),
                    response.getErrorCode(), response.hasChecksumMismatch());
            // Only a failed control answer is reported, as CommandFailed with the id from
            // deviceId.
            if (packet[3] == ProtocolConstants.CONTROL_RESPONSE_CODE && device != null) {
                post(new CommandFailed(deviceId()));
            }
        } else {
            try {
                // The slice skips the 6-byte header (STX, size, code, error) and the 2-byte
                // checksum, starts at position 0, and reads multi-byte values as little-endian.
                Object event = parse(packet[3], ByteBuffer.wrap(packet, 6, packet.length - 8).slice().order(ByteOrder.LITTLE_ENDIAN));
                if (event != null) {
                    post(event);
                }
            } catch (RuntimeException e) {
                // A body that cannot be read is only logged; the wait was already cleared, so the
                // queue keeps moving.
                Timber.e(e, "Bad packet %s", ByteUtils.toHex(packet));
            }
        }
        // Sends the next request, which may be the fragment queued above or the manufacture
        // request queued by parse.
        pump();
    }

    /**
     * The answer to a control command ends the command, as the server's result does for one sent
     * over the network, and asks for the manufacture data, which carries the alarm's state after it.
     */
    private Object parse(byte code, ByteBuffer data) {
        switch (code) {
            case ProtocolConstants.CONTROL_RESPONSE_CODE:
                byte command = data.get();
                // The answer to the PC base command yields only its own event, with no UcrUpdated
                // and no manufacture request.
                if (command == (byte) ProtocolConstants.PC_BASE_COMMAND_CODE) {
                    return new PCBaseReadySaveSettingsResponse();
                }
                // Queued here and sent by the pump call at the end of handlePacket.
                queue.add(new ManufactureDataRequest().toBytes());
                // The command byte is made unsigned, so a byte of -126 is reported as 130; the
                // code is always 0 here, since failed answers never reach parse.
                return new UcrUpdated(deviceId(), device.getAddress(), command & 0xFF, 0, DataSource.BLUETOOTH);
            case ProtocolConstants.GET_MODE_RESPONSE_CODE:
                return new BleDeviceMode(BleOperatingMode.fromCode(data.get()));
            case ProtocolConstants.MANUFACTURE_DATA_RESPONSE_CODE:
                // Four strings come first, in this order; the remaining bytes are records kept on
                // the device context.
                String model = ByteUtils.readString(data);
                String serial = ByteUtils.readString(data);
                String firmware = ByteUtils.readString(data);
                String modelCheck = ByteUtils.readString(data);
                byte[] records = new byte[data.remaining()];
                data.get(records);
                device.setManufactureData(records);
                showState(device.getManufactureValue(ProtocolConstants.MANUFACTURE_DATA_TYPE_STATE_FLAGS));
                // An empty modelCheck falls back to the model.
                return new ManufactureDataResponse(model, serial, firmware, modelCheck.isEmpty() ? model : modelCheck);
            case ProtocolConstants.SUMMARY_TELEMETRY_RESPONSE_CODE:
                List<ZoneDevice> markers = new ArrayList<>();
                List<ZoneDevice> relays = new ArrayList<>();
                // Only marker and relay records are kept; records of any other type are dropped.
                for (ZoneDevice d : readAll(data)) {
                    if (d.getType() == ProtocolConstants.DEVICE_MARKER_TYPE) {
                        markers.add(d);
                    } else if (d.getType() == ProtocolConstants.DEVICE_RELAY_TYPE) {
                        relays.add(d);
                    }
                }
                return new SummaryTelemetryResponse(markers, relays);
            case ProtocolConstants.SUMMARY_TELEMETRY_BY_TYPE_RESPONSE_CODE:
                // The first byte gives one type for the whole list; an unknown type yields null,
                // so nothing is posted.
                return summaryEvent(data.get(), readAll(data));
            case ProtocolConstants.EXTEND_TELEMETRY_RESPONSE_CODE:
                // The true flag makes this a full record read, while readAll reads short ones.
                return telemetryEvent(ZoneDevice.read(data, true));
            default:
                return null;
        }
    }

    private long deviceId() {
        // A context with no dev_id gets 0, with the address telling the alarms apart in the cache
        // and in events.
        return device.getDev_id() != null ? device.getDev_id() : 0;
    }

    /**
     * The module's state flags, in the bit order of bit_state_1 (see AlarmStatusState), become the
     * low byte of the alarm's status.
     */
    private void showState(byte[] flags) {
        // Compared by reference, so only that exact sentinel array counts as missing.
        if (flags == ProtocolConstants.MANUFACTURE_NOT_FOUND_KEY_VALUE) {
            return;
        }
        DeviceStore cache = PandoraApplication.getSessionManager().getCache();
        AlarmStatus status = cache.getAlarmStatus(deviceId(), device.getAddress());
        if (status == null) {
            status = new AlarmStatus();
        }
        long bits = status.getBit_state_1() != null ? status.getBit_state_1() : 0;
        // Only the low byte is replaced, and masking avoids sign extension: bits 0x1234 with
        // flags[0] = 0x05 give 0x1205.
        status.setBit_state_1(bits & ~0xFFL | flags[0] & 0xFF);
        // The cache is updated before the event is posted.
        cache.putAlarmStatus(deviceId(), device.getAddress(), status);
        post(new LastStatusUpdated(deviceId(), device.getAddress(), status, DataSource.BLUETOOTH));
    }

    private static List<ZoneDevice> readAll(ByteBuffer data) {
        List<ZoneDevice> devices = new ArrayList<>();
        // Reads short records until no bytes remain in the slice.
        while (data.hasRemaining()) {
            devices.add(ZoneDevice.read(data, false));
        }
        return devices;
    }

    private static Object summaryEvent(byte type, List<ZoneDevice> list) {
        // The keychain and navigation kinds each map two type codes to one event; any other type
        // yields null.
        switch (type) {
            case ProtocolConstants.DEVICE_MARKER_TYPE:
                return new SummaryMarkersTelemetryResponse(list);
            case ProtocolConstants.DEVICE_RELAY_TYPE:
                return new SummaryRelaysTelemetryResponse(list);
            case ProtocolConstants.DEVICE_KEYCHAIN_D800_TYPE:
            case ProtocolConstants.DEVICE_KEYCHAIN_DXL030_TYPE:
                return new SummaryKeychainsTelemetryResponse(list);
            case ProtocolConstants.DEVICE_NAV_035_TYPE:
            case ProtocolConstants.DEVICE_NAV_09_TYPE:
                return new SummaryNavTelemetryResponse(list);
            case ProtocolConstants.DEVICE_RHM_TYPE:
                return new SummaryRhmModuleTelemetryResponse(list);
            case ProtocolConstants.DEVICE_DMS_100_TYPE:
                return new SummaryDmsSensorsTelemetryResponse(list);
            default:
                return null;
        }
    }

    private static Object telemetryEvent(ZoneDevice d) {
        // The same mapping as summaryEvent, but for one full record, whose type comes from the
        // record itself.
        switch (d.getType()) {
            case ProtocolConstants.DEVICE_MARKER_TYPE:
                return new MarkerTelemetryResponse(d);
            case ProtocolConstants.DEVICE_RELAY_TYPE:
                return new RelayTelemetryResponse(d);
            case ProtocolConstants.DEVICE_KEYCHAIN_D800_TYPE:
            case ProtocolConstants.DEVICE_KEYCHAIN_DXL030_TYPE:
                return new KeychainTelemetryResponse(d);
            case ProtocolConstants.DEVICE_NAV_035_TYPE:
            case ProtocolConstants.DEVICE_NAV_09_TYPE:
                return new NavTelemetryResponse(d);
            case ProtocolConstants.DEVICE_RHM_TYPE:
                return new RhmModuleTelemetryResponse(d);
            case ProtocolConstants.DEVICE_DMS_100_TYPE:
                return new DmsSensorTelemetryResponse(d);
            default:
                return null;
        }
    }

    private static void post(Object event) {
        // Every event of this class goes out through this single bus.
        BusProvider.getInstance().post(event);
    }
}
