/*
 * Keeps a Bluetooth LE link to one watch as a long-running Android service. It opens a local GATT
 * server that offers Immediate Alert and Link Loss services, then connects as a GATT client to the
 * saved address, bonding first when needed. Adding services and writing descriptors each go
 * through a queue that its completion callback advances, and the last successful descriptor write
 * makes the link ready. Outgoing notifications, alarms and commands are split into chunks, and
 * each write callback sends the next one. Subclasses receive incoming data and queue-empty events
 * through abstract hooks.
 */
package ru.melritra.pandora.smartwatch;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.DescriptorWriteError;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.bt.SmartWatchDisconnected;
import ru.melritra.pandora.services.NotificationService;

import unnamed.BusProvider;
import unnamed.ByteUtils;
import unnamed.InitCommand;
import timber.log.Timber;
import unnamed.PermissionChecker;
import unnamed.ScanRecordData;
import unnamed.SetupCommand;
import unnamed.SignalPlayer;
import unnamed.WatchCommand;

/**
 * Subclasses implement the hooks for received primary, secondary and response data, for command
 * and alarm-control bytes, for notification state and for emptied queues. The GATT client
 * callbacks and the bond receiver ignore events for any other address once device is set.
 */
public abstract class BaseSmartWatchService extends Service {

    /**
     * Largest payload per write: the default ATT MTU of 23 bytes less its 3-byte header.
     * splitPacket spends one of these bytes on a chunk index; sendChunked does not.
     */
    private int chunkSize = 20;

    /**
     * Milliseconds that each tryLock on writeLock, rxLock or txLock waits before giving up.
     */
    public static final int LOCK_TIMEOUT = 1000;

    /**
     * Returned by onBind; it declares no members, so a bound client gets nothing further through
     * it.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * Address the client connects to. connectGatt returns early while it is empty, and a
     * disconnect posts SmartWatchDisconnected only while it is set.
     */
    protected String deviceAddress;

    /**
     * Open GATT client, or null after disconnect; the characteristic write methods return without
     * effect while it is null.
     */
    protected BluetoothGatt gatt;

    /**
     * Remote device resolved from deviceAddress in connectGatt; once it is set, callbacks for
     * other addresses are dropped.
     */
    protected BluetoothDevice device;

    /**
     * Local GATT server opened by startGattServer; while it is null, enqueueServiceAdd drops
     * services and onServiceAdded does nothing.
     */
    protected BluetoothGattServer gattServer;

    protected boolean deviceReady;

    /**
     * True only after a state change to STATE_CONNECTED; sendAlarm also clears it.
     */
    protected boolean deviceConnected;

    /**
     * Set by onDeviceReady after the last notification descriptor is written, and cleared on each
     * connection state change. While it is false, enqueueCommand drops commands and
     * refreshConnection reconnects.
     */
    protected boolean serviceReady;

    protected boolean isRunning;

    protected NotificationManager nm;

    private final IBinder binder = new LocalBinder();

    /**
     * Milliseconds between service discovery and setupNotifications; connectGatt resets it to 200
     * on each attempt.
     */
    private int connectDelay = 200;

    /**
     * Built while the service is constructed on the main thread, so the connect timeout runs
     * there.
     */
    private final Handler handler = new Handler();

    /**
     * Posted 30 seconds ahead by connectGatt and removed on readiness or disconnect. If it fires,
     * the whole connection starts again from connectToDevice, which closes the old client first.
     */
    private final Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            try {
                connectToDevice(deviceAddress);
            } catch (Exception e) {
                Timber.e(e, null);
            }
        }
    };

    /**
     * Services waiting to be added to the local server; the head is the one in flight and stays
     * until onServiceAdded removes it.
     */
    protected final LinkedList<BluetoothGattService> pendingServices = new LinkedList<>();

    /**
     * Set at discovery: true when the watch offers ALT_SERVICE_UUID. The alt service then takes
     * precedence over the primary one for notification setup, for writePrimaryCharacteristic and
     * for the setup commands in onDeviceReady.
     */
    protected boolean useAltService;

    protected static final UUID PRIMARY_SERVICE_UUID = UUID.fromString("0000002-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID PRIMARY_WRITE_UUID = UUID.fromString("00002001-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID PRIMARY_RESPONSE_UUID = UUID.fromString("00002002-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID PRIMARY_STATUS_UUID = UUID.fromString("00002003-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID SECONDARY_SERVICE_UUID = UUID.fromString("0000003-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID SECONDARY_NOTIFY_UUID = UUID.fromString("00003001-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID SECONDARY_WRITE_UUID = UUID.fromString("00003002-cb9e-c5be-2316-6278917f8a2f");
    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it asks the watch to start sending notifications.
     */
    protected static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected static final UUID ALT_SERVICE_UUID = UUID.fromString("0000004-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID ALT_WRITE_UUID = UUID.fromString("00004001-cb9e-c5be-2316-6278917f8a2f");
    protected static final UUID ALT_NOTIFY_UUID = UUID.fromString("00004002-cb9e-c5be-2316-6278917f8a2f");

    /**
     * Standard Battery Service and Battery Level characteristic; the level arrives as one unsigned
     * byte.
     */
    protected static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    protected static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /**
     * Descriptor writes waiting their turn, because the Android GATT client runs one operation at
     * a time. The head is the write in flight and leaves only on a successful onDescriptorWrite.
     */
    private final LinkedList<BluetoothGattDescriptor> pendingDescriptors = new LinkedList<>();

    /**
     * Chunks of the write in progress, shared by two paths. The notification path (splitPacket)
     * writes them to the primary or alt write characteristic; the command path (sendChunked)
     * writes them to ALT_NOTIFY_UUID. queueNotification clears the queue, dropping whatever either
     * path left unsent.
     */
    private final Queue<byte[]> notificationChunks = new LinkedList<>();
    /**
     * Alarm chunks from sendAlarm, written one per completed write on SECONDARY_WRITE_UUID.
     */
    private final Queue<byte[]> alarmChunks = new LinkedList<>();

    /**
     * Serializes the notification and alarm writers, sendNextNotificationChunk and
     * drainAlarmQueue.
     */
    private final ReentrantLock writeLock = new ReentrantLock();

    /**
     * Standard Immediate Alert and Link Loss services, which share the Alert Level characteristic.
     * The server offers both to the watch, and the client writes the watch's own copies.
     */
    protected static final UUID IMMEDIATE_ALERT_SERVICE_UUID = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    protected static final UUID LINK_LOSS_SERVICE_UUID = UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
    protected static final UUID ALERT_LEVEL_UUID = UUID.fromString("00002A06-0000-1000-8000-00805f9b34fb");
    /**
     * Alert Level values: 0x02 for a high alert and 0x00 for none. The server's write handler
     * compares incoming bytes only with the disable byte.
     */
    protected static final byte[] ALERT_ENABLE_VALUE = new byte[]{0x02};
    protected static final byte[] ALERT_DISABLE_VALUE = new byte[]{0x00};

    /**
     * Last battery percentage reported by the watch; it stays -1 until the first Battery Level
     * notification, and showBatteryLevel then shows the name without a percentage.
     */
    private int batteryLevel = -1;

    /**
     * Receives the broadcast sent when the find notification is tapped, and stops the find signal.
     */
    private final BroadcastReceiver stopFindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                cancelFindDevice();
            } catch (Exception e) {
                Timber.e(e, null);
            }
        }
    };

    /**
     * Values outside 0 to 100, such as the initial -1, show the watch name alone; a level of 57
     * gives the name followed by "(57%)".
     */
    private void showBatteryLevel(int batteryLevel) {
        String text = batteryLevel <= 100 && batteryLevel >= 0
                ? String.format("%s(%d%%)", getString(R.string.text_smart_watch_name), batteryLevel)
                : getString(R.string.text_smart_watch_name);
        showNotification(text, R.drawable.ic_sw_active_notification);
    }

    /**
     * Starts a write only when the queue was empty before this add; otherwise onDescriptorWrite
     * issues the next write after the head succeeds.
     */
    private void enqueueDescriptorWrite(BluetoothGattDescriptor descriptor) {
        pendingDescriptors.add(descriptor);
        if (pendingDescriptors.size() == 1) {
            gatt.writeDescriptor(pendingDescriptors.element());
        }
    }

    /**
     * Same one-at-a-time scheme as the descriptor writes: addService is called only for the first
     * queued service, and onServiceAdded adds each following one.
     */
    private void enqueueServiceAdd(BluetoothGattService service) {
        if (gattServer == null) {
            return;
        }
        pendingServices.add(service);
        if (pendingServices.size() == 1) {
            gattServer.addService(pendingServices.element());
        }
    }

    /**
     * Uses id 2, the same id as the foreground notification, so the status text replaces that
     * notification instead of adding a new one.
     */
    private void showNotification(String statusText, int icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), "ru.melritra.pandorattc.SW_NOTIFICATION_CHANNEL_ID");
        builder.setContentTitle(getBaseContext().getString(R.string.sw_app_name))
                .setTicker(getBaseContext().getString(R.string.sw_app_name))
                .setContentText((CharSequence) statusText)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        int notificationID = 2;
        nm.notify(notificationID, builder.build());
    }

    /**
     * Uses the public createBond from API 19 on; earlier releases reach the same method by
     * reflection, and any failure there returns false. The bond receiver's broadcasts drive what
     * follows.
     */
    private static boolean createBondCompat(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return device.createBond();
        }

        try {
            Method method = device.getClass().getMethod("createBond");
            method.invoke(device);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns on local delivery for the characteristic, then queues a write of its configuration
     * descriptor so the watch starts sending. It returns false without writing when the service,
     * characteristic or descriptor is missing. setupNotifications ignores the result, so an absent
     * battery service is simply skipped.
     */
    private boolean enableNotifications(BluetoothGattService service, UUID uuid) {
        if (service == null) {
            return false;
        }

        try {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c == null) {
                return false;
            }

            // This flag is local only; the watch does not send anything until the descriptor write
            // below.
            gatt.setCharacteristicNotification(c, true);

            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
            if (d == null) {
                return false;
            }

            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            enqueueDescriptorWrite(d);

            return true;

        } catch (Exception e) {
            Timber.e(e, null);
            return false;
        }
    }

    /**
     * Handles one framed packet cut out by handleAltData; packets whose byte 3 is not 0x10 are
     * dropped.
     */
    private void handleGattData(String characteristicUUID, byte[] value) {
        if (value.length == 0) {
            return;
        }

        Timber.d("onGattDataReceived: " + ByteUtils.toHex(value));
        Timber.d("----------------------------------------------------------------------------");

        // A byte 4 of 0x26 is taken as the go-ahead: readyToSend is set, and the queue head goes
        // out unless chunks are still being written. This path does not wait on awaitingAck. Any
        // other byte 4 passes bytes 4 and 5 to onPrimaryDataReceived.
        if (value[3] == 0x10) {
            if (value[4] == 0x26) {
                readyToSend = true;
                if (!commandQueue.isEmpty() && !dataSending) {
                    awaitingAck = commandQueue.element().needsAck();
                    sendChunked(commandQueue.remove().toBytes());
                }
            } else {
                onPrimaryDataReceived(characteristicUUID, Arrays.copyOfRange(value, 4, 6));
            }
        }
    }

    /**
     * Splits data into chunks of at most chunkSize bytes, each starting with its index, so each
     * chunk carries 19 data bytes. For 40 bytes, ceil(40 / 19) = 3 chunks: chunks 0 and 1 are 20
     * bytes and carry data 0 to 18 and 19 to 37, and chunk 2 is 3 bytes and carries data 38 and
     * 39. Empty data gives an empty queue.
     */
    private Queue<byte[]> splitPacket(byte[] data) {
        Queue<byte[]> packetQueue = new LinkedList<>();

        //Calculate the chunk with the amount of bytes (-1 to include index)
        int amountOfBytesPerChunk = chunkSize - 1;
        for (int i = 0; i < (int) Math.ceil(data.length / (double) amountOfBytesPerChunk); i++) {
            int endIndex = (amountOfBytesPerChunk * i);
            byte[] chunk = null;
            // The last chunk is sized to what remains plus the index byte, not padded out to
            // chunkSize.
            if (data.length - endIndex < chunkSize) {
                chunk = new byte[data.length - endIndex + 1];
            } else {
                chunk = new byte[chunkSize];
            }
            chunk[0] = (byte) i;
            int copyLength = (data.length - endIndex) >= amountOfBytesPerChunk ? amountOfBytesPerChunk : (data.length - endIndex);
            System.arraycopy(data, endIndex, chunk, 1, copyLength);
            packetQueue.add(chunk);
        }
        return packetQueue;
    }

    /**
     * Runs after sendAlarm and after each completed write on SECONDARY_WRITE_UUID. It writes the
     * next alarm chunk, or tells the subclass that the alarm queue is empty.
     */
    void drainAlarmQueue() {
        try {
            if (writeLock.tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                if (alarmChunks.size() > 0) {
                    writeSecondaryCharacteristic(alarmChunks.remove());
                } else {
                    onAlarmQueueEmpty();
                }
            }
        } catch (InterruptedException e) {
            onAlarmQueueEmpty();
            Timber.e(e, null);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Reassembles packets from notifications on ALT_WRITE_UUID. Only chunks whose first byte is 2
     * are read, and one chunk can hold several packets back to back.
     */
    private void handleAltData(String characteristicUUID, byte[] chunk) {
        Timber.d("onTxDataAvailable: " + ByteUtils.toHex(chunk));
        try {
            // rxLock keeps two notifications from being parsed at once; a notification that cannot
            // take the lock within LOCK_TIMEOUT is dropped.
            if (rxLock.tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {

                //Handle incoming command chunks
                if (chunk[0] == 2) {
                    //Copy the received byte array to a new array
                    byte[] incomingCommand = new byte[chunk.length];
                    // Each packet has a 4-byte header, or 6 bytes when byte 3 is negative (high
                    // bit set), then 2 more bytes, then the length ByteUtils.toInt reads from
                    // bytes 1 and 2. With a length of 3 and byte 3 at 0x10, a packet spans 4 + 2 +
                    // 3 = 9 bytes. What follows is parsed again while more than 5 bytes remain.
                    // Packets with a negative byte 3 are skipped, and Arrays.copyOf pads a packet
                    // that runs past the chunk with zeros.
                    System.arraycopy(chunk, 0, incomingCommand, 0, chunk.length);

                    //Continue as long as there is data left
                    while (incomingCommand.length > 5) {

                        //Check if the current command is an unsupported one, skip it if so.
                        boolean isUnsupportedCommand = incomingCommand[3] < 0;

                        //Calculate the header length of the current command.
                        int amountOfBytesToReadFrom = 4 + (isUnsupportedCommand ? 2 : 0);

                        //Find out how much bytes we should read until we have the whole command in the byte array
                        short amountOfBytesToRead = (short) (amountOfBytesToReadFrom +
                                2 + //Read the 2 following
                                (ByteUtils.toInt(new byte[]{incomingCommand[1], incomingCommand[2]}))); //the amount of bytes specified in bytes 1 and 2

                        //Create a copy of the byte array with the full command
                        byte[] commandPart = Arrays.copyOf(incomingCommand, amountOfBytesToRead);

                        //Handle the command if we support it
                        if (!isUnsupportedCommand) {
                            handleGattData(characteristicUUID, commandPart);
                        }

                        //Remove the handled command chunk from the chunks byte array.
                        incomingCommand = Arrays.copyOfRange(incomingCommand, amountOfBytesToRead, incomingCommand.length);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while parsing drops the rest of this chunk and is only logged.
            Timber.e(e, null);
        } finally {
            if (rxLock.isLocked()) {
                rxLock.unlock();
            }
        }
    }

    /**
     * Starts sending one command. readyToSend stays false until the watch's go-ahead packet
     * arrives, and dataSending stays true until sendNextChunk finds no chunks left. These chunks
     * carry no index byte, so 45 bytes become chunks of 20, 20 and 5. Only the first chunk is
     * written here; the rest go one per completed write on ALT_NOTIFY_UUID.
     */
    private void sendChunked(byte[] value) {
        readyToSend = false;
        dataSending = true;

        Timber.d("sendData: " + ByteUtils.toHex(value));

        //Split up the value in chunks of 20 bytes max
        int amountOfChunks = (int) Math.ceil(value.length / (double) chunkSize);

        for (int i = 0; i < amountOfChunks; i++) {
            // Each chunk is whatever remains when that is at most chunkSize, and chunkSize
            // otherwise.
            byte[] to = new byte[value.length - (i * chunkSize) <= chunkSize ? value.length - (i * chunkSize) : chunkSize];
            System.arraycopy(value, i * chunkSize, to, 0, to.length);
            notificationChunks.add(to);
        }

        try {
            if (txLock.tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS) && !notificationChunks.isEmpty()) {
                writeAltCharacteristic(notificationChunks.remove());
            }
        } catch (Exception e) {
            notificationChunks.clear();
            dataSending = false;
            Timber.e(e, null);
        } finally {
            if (txLock.isLocked()) {
                txLock.unlock();
            }
        }
    }

    /**
     * Writes an alarm chunk to the secondary service without response. When the client, service or
     * characteristic is missing it returns silently, so no write callback follows and no further
     * alarm chunk is sent.
     */
    private void writeSecondaryCharacteristic(byte[] value) {
        if (gatt == null) {
            return;
        }

        BluetoothGattService service = gatt.getService(SECONDARY_SERVICE_UUID);
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(SECONDARY_WRITE_UUID);
        if (characteristic == null) {
            return;
        }

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(value);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes a notification chunk: to ALT_WRITE_UUID on the alt service when useAltService is set,
     * otherwise to PRIMARY_WRITE_UUID.
     */
    private void writePrimaryCharacteristic(byte[] value) {
        if (gatt == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = gatt
                .getService(!useAltService ? PRIMARY_SERVICE_UUID : ALT_SERVICE_UUID)
                .getCharacteristic(!useAltService ? PRIMARY_WRITE_UUID : ALT_WRITE_UUID);
        if (characteristic == null) {
            return;
        }

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(value);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes a command chunk to ALT_NOTIFY_UUID; completion of this write calls sendNextChunk.
     */
    @SuppressLint("NewApi")
    private void writeAltCharacteristic(byte[] value) {
        if (gatt == null) {
            return;
        }

        BluetoothGattService service = gatt.getService(ALT_SERVICE_UUID);
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ALT_NOTIFY_UUID);
        if (characteristic == null) {
            return;
        }

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(value);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Builds the two services the watch can write to: Immediate Alert with a write-only Alert
     * Level, and Link Loss with a readable and writable one, both starting at 0x00. They are
     * queued in this order, and the last onServiceAdded starts the client connection.
     */
    private void addGattServices() {
        BluetoothGattCharacteristic immediateAlert = new BluetoothGattCharacteristic(ALERT_LEVEL_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        immediateAlert.setValue(ALERT_DISABLE_VALUE);
        BluetoothGattService immediateAlertService = new BluetoothGattService(IMMEDIATE_ALERT_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        immediateAlertService.addCharacteristic(immediateAlert);
        enqueueServiceAdd(immediateAlertService);

        BluetoothGattCharacteristic linkLoss = new BluetoothGattCharacteristic(ALERT_LEVEL_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        linkLoss.setValue(ALERT_DISABLE_VALUE);
        BluetoothGattService linkLossService = new BluetoothGattService(LINK_LOSS_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        linkLossService.addCharacteristic(linkLoss);
        enqueueServiceAdd(linkLossService);
    }

    private static IntentFilter createStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * On each adapter state change, an adapter that is on leads to activate: the foreground
     * notification is shown and the saved watch is reconnected. Any other state marks the status
     * inactive and closes the client.
     */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    activate();
                } else {
                    showNotification(getString(R.string.text_smart_watch_inactive),
                            R.drawable.ic_sw_inactive_notification);
                    disconnect();
                }
            } catch (Exception e) {
                Timber.e(e, null);
            }
        }
    };

    /**
     * Runs after each completed write on ALT_NOTIFY_UUID. It writes the next chunk of the current
     * command; once none remain, it clears dataSending and sends the next queued command, unless
     * the last command sent needed an ack. awaitingAck is set only from needsAck, so after such a
     * command the queue moves on only through the go-ahead packet in handleGattData.
     */
    private void sendNextChunk() {
        dataSending = !notificationChunks.isEmpty();
        if (!notificationChunks.isEmpty()) {
            try {
                if (txLock.tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    writeAltCharacteristic(notificationChunks.remove());
                }
            } catch (Exception e) {
                notificationChunks.clear();
                Timber.e(e, null);
            } finally {
                if (txLock.isLocked()) {
                    txLock.unlock();
                }
            }
        } else if (!commandQueue.isEmpty() && !awaitingAck) {
            awaitingAck = commandQueue.element().needsAck();
            sendChunked(commandQueue.remove().toBytes());
        }
    }

    /**
     * Enables notifications in an order the descriptor queue keeps. With the alt service it
     * enables ALT_WRITE_UUID, then battery; otherwise SECONDARY_NOTIFY_UUID, PRIMARY_STATUS_UUID,
     * PRIMARY_RESPONSE_UUID, then battery. The last success of this chain calls onDeviceReady, so
     * readiness needs at least one of these descriptors to exist.
     */
    private void setupNotifications() {
        if (gatt == null) {
            return;
        }
        // Drops descriptors left over from an earlier attempt, so the new chain starts with its
        // own first write.
        pendingDescriptors.clear();
        try {
            BluetoothGattService service;
            UUID uuid;
            if (useAltService) {
                service = gatt.getService(ALT_SERVICE_UUID);
                uuid = ALT_WRITE_UUID;
            } else {
                enableNotifications(gatt.getService(SECONDARY_SERVICE_UUID), SECONDARY_NOTIFY_UUID);
                enableNotifications(gatt.getService(PRIMARY_SERVICE_UUID), PRIMARY_STATUS_UUID);
                service = gatt.getService(PRIMARY_SERVICE_UUID);
                uuid = PRIMARY_RESPONSE_UUID;
            }
            enableNotifications(service, uuid);
            enableNotifications(gatt.getService(BATTERY_SERVICE_UUID), BATTERY_LEVEL_UUID);
        } catch (Exception e) {
            Timber.e(e, null);
        }
    }

    /**
     * Follows the bonding of the chosen watch. BONDING and BONDED both post connectGatt to the
     * main thread, and each call closes the previous client first.
     */
    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Once a device is chosen, bond changes of other devices are ignored; before that,
                // every device's changes pass.
                if (BaseSmartWatchService.this.device != null &&
                        !BaseSmartWatchService.this.device.getAddress().equals(device.getAddress())) {
                    return;
                }

                if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                    if (BluetoothDevice.BOND_NONE == bondState) {
                        disconnect();
                        BusProvider.getInstance().post(new DeviceNotBonded());
                        // A refused or removed pairing is asked for again only when the watch is connected anew.
                        return;
                    } else if (BluetoothDevice.BOND_BONDED == bondState) {
                        connectDelay = 1000;
                    }

                    new Handler(Looper.getMainLooper()).post(BaseSmartWatchService.this::connectGatt);
                }
            } catch (Exception e) {
                Timber.e(e, null);
            }
        }
    };

    private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        }
    };

    /**
     * Client callbacks arrive on a Binder thread, so work that needs the main thread, such as
     * discovery and notification setup, is posted to its looper.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (device != null && !device.getAddress().equals(gatt.getDevice().getAddress())) {
                return;
            }

            // Routes each notification by characteristic: status, response, battery level,
            // secondary data and the alt stream each go to their own handler.
            if (characteristic.getUuid().equals(PRIMARY_STATUS_UUID)) {
                onPrimaryDataReceived(characteristic.getUuid().toString().toLowerCase(), characteristic.getValue());

            } else if (characteristic.getUuid().equals(PRIMARY_RESPONSE_UUID)) {
                onResponseReceived(characteristic.getValue());

            } else if (characteristic.getUuid().equals(BATTERY_LEVEL_UUID)) {
                // The first byte is read as an unsigned value from 0 to 255; showBatteryLevel
                // shows a percentage only for values from 0 to 100.
                batteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                showBatteryLevel(batteryLevel);

            } else if (characteristic.getUuid().equals(SECONDARY_NOTIFY_UUID)) {
                onSecondaryDataReceived(characteristic.getUuid().toString().toLowerCase(), characteristic.getValue());

            } else if (characteristic.getUuid().equals(ALT_WRITE_UUID)) {
                handleAltData(characteristic.getUuid().toString().toLowerCase(), characteristic.getValue());

            }
        }

        // Each completed write drives its own queue: a primary write sends the next notification
        // chunk, a secondary write the next alarm chunk, and an ALT_NOTIFY_UUID write the next
        // command chunk.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (device != null && !device.getAddress().equals(gatt.getDevice().getAddress())) {
                return;
            }

            // On an authentication failure the next chunk is not sent, so that queue waits.
            if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                return;
            }

            if (characteristic.getUuid().equals(PRIMARY_WRITE_UUID)) {
                sendNextNotificationChunk();
            } else if (characteristic.getUuid().equals(SECONDARY_WRITE_UUID)) {
                drainAlarmQueue();
            } else if (characteristic.getUuid().equals(ALT_NOTIFY_UUID)) {
                sendNextChunk();
            }
        }

        // Every change clears deviceReady and serviceReady, so commands are dropped until the
        // descriptor chain completes again.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (device != null && !device.getAddress().equals(gatt.getDevice().getAddress())) {
                return;
            }

            deviceReady = false;
            serviceReady = false;
            deviceConnected = newState == BluetoothProfile.STATE_CONNECTED;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery runs 1600 ms later on the main thread; a connection reported with an
                // error status is disconnected instead.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> gatt.discoverServices(), 1600);
                } else {
                    gatt.disconnect();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A lost link is reported only for a watch that is still chosen and bonded. While
                // deviceAddress is empty, as after unpairDevice or cancelConnect, nothing is
                // posted.
                if (!TextUtils.isEmpty(deviceAddress) &&
                        gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    showNotification(getString(R.string.text_smart_watch_inactive),
                            R.drawable.ic_sw_inactive_notification);
                    SmartWatchDisconnected e = new SmartWatchDisconnected(
                            gatt.getDevice().getName(), gatt.getDevice().getAddress());
                    BusProvider.getInstance().post(e);
                }
            }
        }

        // Advances the descriptor chain by one write per callback; the last success cancels the
        // connect timeout and reports readiness.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (device != null && !device.getAddress().equals(gatt.getDevice().getAddress())) {
                return;
            }

            if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                return;
            }

            // A refused write starts bonding. The bond receiver then reconnects, which runs
            // discovery and the descriptor chain again; the old head stays queued until
            // setupNotifications clears it.
            if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                BaseSmartWatchService.this.gatt.getDevice().createBond();
                return;
            }

            if (status == BluetoothGatt.GATT_SUCCESS && BaseSmartWatchService.this.gatt != null) {
                pendingDescriptors.remove();
                if (pendingDescriptors.size() > 0) {
                    BaseSmartWatchService.this.gatt.writeDescriptor(pendingDescriptors.element());
                } else {
                    handler.removeCallbacks(connectTimeoutTask);
                    onDeviceReady(gatt.getDevice().getName(), gatt.getDevice().getAddress());
                }
            } else {
                // Any other status, or a client closed meanwhile, reports the failing
                // characteristic through DescriptorWriteError and closes the client.
                if (descriptor != null) {
                    String errorMessage = String.format(getBaseContext().getString(
                            R.string.text_smart_watch_exception_develop_gatt_write_descriptor_error),
                            descriptor.getCharacteristic().getUuid().toString(), status);
                    DescriptorWriteError e = new DescriptorWriteError(errorMessage);
                    BusProvider.getInstance().post(e);
                }
                disconnect();
            }
        }

        // Accepts only a watch that offers the primary or the alt service; otherwise it
        // disconnects and posts NotSupportedDevice. setupNotifications follows after connectDelay
        // on the main thread.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
                if (device != null && !device.getAddress().equals(gatt.getDevice().getAddress())) {
                    return;
                }
                if (device != null && !device.getAddress().equals(gatt.getDevice().getAddress())) {
                    return;
                }

                if (gatt.getService(PRIMARY_SERVICE_UUID) == null &&
                        gatt.getService(ALT_SERVICE_UUID) == null) {
                    disconnect();
                    BusProvider.getInstance().post(new NotSupportedDevice());
                    return;
                }

                useAltService = gatt.getService(ALT_SERVICE_UUID) != null;

                new Handler(Looper.getMainLooper()).postDelayed(BaseSmartWatchService.this::setupNotifications, connectDelay);
            }
        }
    };

    /**
     * Answers the watch's reads and writes on the two local alert services, and turns alert writes
     * into the find signal.
     */
    private final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {
        // Reads honour the offset: a 1-byte value read at offset 1 returns an empty array, and at
        // offset 2 returns GATT_INVALID_OFFSET.
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null && offset > value.length) {
                gattServer.sendResponse(device,
                        requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET,
                        offset,
                        null);
                return;
            }
            if (value != null && offset > 0) {
                byte[] copy = new byte[value.length - offset];
                System.arraycopy(value, offset, copy, 0, copy.length);
                value = copy;
            }
            gattServer.sendResponse(device,
                    requestId,
                    BluetoothGatt.GATT_SUCCESS,
                    offset,
                    value);
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded,
                                                 int offset, byte[] value) {
            // Offset 0 replaces the stored value. A nonzero offset needs a stored value and an
            // offset within it. The new array is the stored length plus the incoming length, with
            // the incoming bytes written at the offset, so stored [a, b] with [c] at offset 1
            // gives [a, c, 0].
            if (offset == 0) {
                characteristic.setValue(value);
            } else {
                byte[] current = characteristic.getValue();
                if (current == null || value == null || offset < 0 || offset > current.length) {
                    gattServer.sendResponse(device,
                            requestId,
                            BluetoothGatt.GATT_INVALID_OFFSET,
                            offset,
                            null);
                    return;
                }
                byte[] copy = new byte[current.length + value.length];
                System.arraycopy(current, 0, copy, 0, current.length);
                System.arraycopy(value, 0, copy, offset, value.length);
                characteristic.setValue(copy);
            }

            // Any single-byte write that is not prepared, on either service, acts on the find
            // signal: 0x00 stops it and any other byte starts it. Prepared writes and other
            // lengths only store the value.
            if (!preparedWrite && value != null && value.length == 1) {
                boolean stop = value[0] == ALERT_DISABLE_VALUE[0];
                if (!stop) {
                    showFindDeviceNotification();
                } else {
                    cancelFindDevice();
                }
            }

            // Success is sent for every stored write, whether or not responseNeeded is set.
            gattServer.sendResponse(device,
                    requestId,
                    BluetoothGatt.GATT_SUCCESS,
                    offset,
                    null);
        }

        // Called once per addService; the head is removed whatever the status says.
        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            if (gattServer == null) {
                return;
            }
            // The head of the queue is the service just added.
            pendingServices.poll();
            if (pendingServices.size() > 0) {
                gattServer.addService(pendingServices.element());
            } else {
                // All services are added
                connectGatt();
            }
        }

    };

    /**
     * Runs once the last descriptor write succeeds. serviceReady is set first because
     * enqueueCommand drops commands until then; with the alt service, InitCommand is queued ahead
     * of SetupCommand. Then the last battery level is shown, the watch's link loss alert is set
     * from the settings, and NotificationService is started.
     */
    protected void onDeviceReady(String name, String address) {
        serviceReady = true;

        if (useAltService) {
            enqueueCommand(new InitCommand());

            enqueueCommand(new SetupCommand());
        }

        showBatteryLevel(batteryLevel);

        setLinkLossAlert(PandoraApplication.getInstance().getWatchSettings().isLinkLossAlertEnabled());

        NotificationService.start(getApplicationContext());

    }

    protected abstract void onSecondaryDataReceived(String uuid, byte[] value);

    /**
     * Sends at once only when nothing is queued, the go-ahead has arrived and no chunks are in
     * flight. Otherwise the command waits for sendNextChunk or the go-ahead packet. Commands that
     * arrive before readiness are dropped, not queued.
     */
    public void enqueueCommand(WatchCommand command) {
        if (!serviceReady) {
            return;
        }
        if (commandQueue.size() == 0 && readyToSend && !dataSending) {
            awaitingAck = command.needsAck();
            sendChunked(command.toBytes());
        } else {
            commandQueue.add(command);
        }
    }

    /**
     * Writes the watch's own Link Loss Alert Level without response: 0x02 when enabled, 0x00 when
     * not. It does nothing without a client or without that service on the watch.
     */
    public void setLinkLossAlert(boolean enabled) {
        if (gatt == null) {
            return;
        }

        BluetoothGattService service = gatt.getService(LINK_LOSS_SERVICE_UUID);
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ALERT_LEVEL_UUID);
        if (characteristic == null) {
            return;
        }

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(enabled ? ALERT_ENABLE_VALUE : ALERT_DISABLE_VALUE);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Closes the client but keeps deviceAddress, device and the local server, so connectGatt or
     * activate can reconnect. Removing connectTimeoutTask keeps a closed attempt from starting
     * itself again.
     */
    public void disconnect() {
        deviceReady = false;
        handler.removeCallbacks(connectTimeoutTask);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Called by unpairDevice; the next connectToDevice reopens the server and adds its services
     * again.
     */
    protected void closeGattServer() {
        if (gattServer != null) {
            gattServer.close();
            gattServer = null;
        }
    }

    /**
     * Entry point for every connection, and it needs the adapter to be on. It closes any current
     * client and stops scanning and discovery. It then opens the server, whose last added service
     * calls connectGatt, or calls connectGatt directly when the server is already open.
     */
    public void connectToDevice(
            String address
    ) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        disconnect();
        stopScan();
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        deviceAddress = address;
        if (gattServer == null) {
            startGattServer();
        } else {
            connectGatt();
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Registers the event bus and the four receivers that onDestroy unregisters, builds the scan
     * callbacks, then connects to the saved watch.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        nm = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        BusProvider.getInstance().register(this);
        registerReceiver(adapterStateReceiver, createStateFilter());
        registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        registerReceiver(pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        registerReceiver(stopFindReceiver, new IntentFilter("ru.melritra.pandorattc.SW_STOP_FIND_DEVICE_ACTION"));

        // Both scan callbacks post a LeScan carrying the device and the manufacturer-specific data
        // stored under key 0xffff. The pre-Lollipop callback gets its raw record parsed by
        // PermissionChecker.parseScanRecord first.
        legacyScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                ScanRecordData parsedRecord = PermissionChecker.parseScanRecord(scanRecord);
                DeviceBluetoothContext bdata =
                        new DeviceBluetoothContext(device,
                                parsedRecord.getManufacturerData().get(0xffff));
                BusProvider.getInstance().post(new LeScan(bdata));
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    DeviceBluetoothContext bdata =
                            new DeviceBluetoothContext(result.getDevice(),
                                    result.getScanRecord().getManufacturerSpecificData(0xffff));
                    BusProvider.getInstance().post(new LeScan(bdata));
                }
            };
        }

        activate();

    }

    /**
     * Shows the inactive foreground notification, then connects only when the settings hold a
     * saved address; it always returns true. Called from onCreate, the adapter receiver,
     * refreshConnection and reset.
     */
    public boolean activate() {
        showForegroundNotification();
        if (!TextUtils.isEmpty(PandoraApplication.getInstance().getWatchSettings().getDeviceAddress())) {
            connectToDevice(PandoraApplication.getInstance().getWatchSettings().getDeviceAddress());
        }
        return true;
    }

    /**
     * Runs after queueNotification and after each completed write on PRIMARY_WRITE_UUID. It writes
     * the next notification chunk, or reports the empty queue to the subclass.
     */
    void sendNextNotificationChunk() {
        try {
            if (writeLock.tryLock(LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                if (notificationChunks.size() > 0) {
                    writePrimaryCharacteristic(notificationChunks.remove());
                } else {
                    onNotificationQueueEmpty();
                }
            }
        } catch (InterruptedException e) {
            onNotificationQueueEmpty();
            Timber.e(e, null);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The server must exist before the client connects; connectGatt is reached only through the
     * last onServiceAdded.
     */
    protected void startGattServer() {
        BluetoothManager bluetoothManager = (BluetoothManager) getBaseContext().getSystemService(Context.BLUETOOTH_SERVICE);
        gattServer = bluetoothManager.openGattServer(getBaseContext(), gattServerCallback);
        addGattServices();
    }

    protected abstract void onAlarmQueueEmpty();

    protected abstract void onNotificationQueueEmpty();

    /**
     * rxLock serializes parsing in handleAltData; txLock serializes command chunk writes in
     * sendChunked and sendNextChunk.
     */
    private final ReentrantLock rxLock = new ReentrantLock();
    private final ReentrantLock txLock = new ReentrantLock();

    protected abstract void onResponseReceived(byte[] value);

    protected abstract void onPrimaryDataReceived(String uuid, byte[] value);

    /**
     * Resolves the device, then either starts bonding and leaves the connection to the bond
     * receiver, or opens the client with autoConnect set, so the stack connects whenever the watch
     * becomes available. The 30-second timeout is posted before either.
     */
    protected void connectGatt() {
        if (TextUtils.isEmpty(deviceAddress)) {
            return;
        }
        // An earlier attempt's client and timeout go first: each change of the bond state calls this again.
        disconnect();
        handler.postDelayed(connectTimeoutTask, 30000);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
        // Each attempt starts with the short delay between discovery and notification setup.
        connectDelay = 200;
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            createBondCompat(device);
        } else {
            gatt = device.connectGatt(this, true, gattCallback);
        }
    }

    /**
     * Commands waiting while another command is in flight or before the go-ahead; each leaves the
     * queue whole and goes out through sendChunked.
     */
    private final Queue<WatchCommand> commandQueue = new LinkedList<>();

    /**
     * Writes the high alert level to the watch's Immediate Alert service without response; it does
     * nothing when the client or the service is missing.
     */
    public void startImmediateAlert() {
        if (gatt == null) {
            return;
        }

        BluetoothGattService service = gatt.getService(IMMEDIATE_ALERT_SERVICE_UUID);
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ALERT_LEVEL_UUID);
        if (characteristic == null) {
            return;
        }

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(ALERT_ENABLE_VALUE);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Scan callback for releases before Lollipop; scanCallback is used from Lollipop on and stays
     * null on older releases.
     */
    private BluetoothAdapter.LeScanCallback legacyScanCallback;

    private ScanCallback scanCallback;

    /**
     * Starts true so the first command can go out at once; sendChunked clears it and the go-ahead
     * packet sets it again.
     */
    private boolean readyToSend = true;

    /**
     * True while chunks of a command remain to be written.
     */
    private boolean dataSending;

    /**
     * needsAck of the last command sent; while it is true, finishing that command's chunks does
     * not start the next command.
     */
    private boolean awaitingAck;

    /**
     * Replaces any unsent chunks with the new data split by splitPacket and writes the first
     * chunk; each later chunk follows a completed primary write. It synchronizes on this service
     * together with sendAlarm.
     */
    protected synchronized void queueNotification(byte[] data) {
        Timber.d("sendNotificationData: " + ByteUtils.toHex(data));

        deviceReady = false;
        notificationChunks.clear();
        Queue<byte[]> chunked = splitPacket(data);
        notificationChunks.addAll(chunked);
        sendNextNotificationChunk();
    }

    /**
     * Works like queueNotification but on the alarm queue, written to SECONDARY_WRITE_UUID; it
     * also clears deviceConnected.
     */
    protected synchronized void sendAlarm(byte[] data) {
        Timber.d("sendAlarmData" + Arrays.toString(data));

        deviceConnected = false;
        alarmChunks.clear();
        Queue<byte[]> chunked = splitPacket(data);
        alarmChunks.addAll(chunked);
        drainAlarmQueue();
    }

    /**
     * The find signal stops by itself after 30 seconds.
     */
    private static final int STOP_FIND_TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Handler for the find timeout; cancelFindDevice removes every pending post of stopFindTask.
     */
    private final Handler findHandler = new Handler();

    private final Runnable stopFindTask = this::cancelFindDevice;

    /**
     * Shows notification 3, starts the signal and schedules its stop. Tapping the notification
     * broadcasts the stop action, which stopFindReceiver turns into cancelFindDevice.
     */
    protected void showFindDeviceNotification() {
        String text = getString(R.string.text_find);

        Intent stopFindIntent = new Intent("ru.melritra.pandorattc.SW_STOP_FIND_DEVICE_ACTION");
        PendingIntent stopFindPendingIntent =
                PendingIntent.getBroadcast(getBaseContext(), 0, stopFindIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext())
                .setContentTitle(getString(R.string.notification_smart_watch_find))
                .setContentText((CharSequence) text)
                .setTicker(getString(R.string.notification_smart_watch_find))
                .setSmallIcon(R.drawable.ic_notification_find)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(stopFindPendingIntent);

        int notificationID = 3;
        nm.notify(notificationID, builder.build());

        SignalPlayer.start(getBaseContext());
        findHandler.postDelayed(stopFindTask, STOP_FIND_TIMEOUT_MILLIS);
    }

    /**
     * Stops the signal, removes notification 3 and cancels pending timeout posts. Reached from the
     * stop broadcast, from the timeout itself and from a 0x00 alert write.
     */
    protected void cancelFindDevice() {
        SignalPlayer.stop();
        int notificationID = 3;
        nm.cancel(notificationID);
        findHandler.removeCallbacks(stopFindTask);
    }

    /**
     * Puts the service in the foreground under id 2 with the inactive status; showNotification
     * later updates the same id.
     */
    public void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), "ru.melritra.pandorattc.SW_NOTIFICATION_CHANNEL_ID");
        int statusIconId = R.drawable.ic_sw_inactive_notification;
        String statusText = getString(R.string.text_smart_watch_inactive);

        builder.setContentTitle(getBaseContext().getString(R.string.sw_app_name))
                .setTicker(getBaseContext().getString(R.string.sw_app_name))
                .setContentText((CharSequence) statusText)
                .setSmallIcon(statusIconId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        startForeground(2, builder.build());
    }

    /**
     * Starts an unfiltered low-latency scan whose results arrive as LeScan events; it does nothing
     * while the adapter is off.
     */
    public void startScan() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BluetoothAdapter.getDefaultAdapter().startLeScan(legacyScanCallback);
        } else {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()
                    .startScan(Collections.emptyList(), new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        }
    }

    /**
     * Called by connectToDevice before each connection; it does nothing while the adapter is off.
     */
    public void stopScan() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(legacyScanCallback);
        } else {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    /**
     * Removes the bond through the hidden removeBond by reflection; any failure, including one
     * with no resolved device, is only logged. It then forgets the watch in memory and in the
     * saved settings, marks the status inactive and closes both the client and the server. It
     * always returns true.
     */
    public boolean unpairDevice() {
        try {
            Method m = device.getClass().getMethod("removeBond");
            m.invoke(device);
        } catch (Exception e) {
            Timber.d(e, null);
        }
        deviceAddress = null;
        device = null;
        PandoraApplication.getInstance().getWatchSettings().setDeviceAddress((String) null);
        PandoraApplication.getInstance().getWatchSettings().setDeviceName(null);
        PandoraApplication.getInstance().getWatchSettings().save();
        showNotification(getString(R.string.text_smart_watch_inactive), R.drawable.ic_sw_inactive_notification);
        disconnect();
        closeGattServer();
        return true;
    }

    /**
     * Leaves the foreground and removes notification 2, which the status updates also use.
     */
    public void removeForegroundNotification() {
        stopForeground(true);
        nm.cancel(2);
    }

    /**
     * Undoes the registrations made in onCreate, closes the client and removes the status
     * notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        unregisterReceiver(adapterStateReceiver);
        unregisterReceiver(bondStateReceiver);
        unregisterReceiver(pairingReceiver);
        unregisterReceiver(stopFindReceiver);

        disconnect();
        removeForegroundNotification();
    }

    /**
     * Channel flags that onWatchConnected sets; writeNotification clears the notification flag and
     * writeResponse the response flag.
     */
    protected boolean notificationChannelReady;

    protected boolean responseChannelReady;

    protected boolean watchConnected;

    protected boolean extendedProtocol;

    /**
     * The watch is set up: both channels are free and the protocol is known.
     */
    protected void onWatchConnected(String address, String name) {
        watchConnected = true;
        notificationChannelReady = true;
        responseChannelReady = true;
        extendedProtocol = useAltService;
    }

    protected abstract void onWatchCommandReceived(String deviceAddress, byte[] bytes);

    protected abstract void onAlarmControlDataReceived(String deviceAddress, byte[] bytes);

    protected abstract void onNotificationStateReceived(byte[] message);

    protected abstract void onResponseChannelReady();

    protected abstract void onNotificationSent();

    /**
     * The notification channel stays busy until the last chunk is written.
     */
    protected void writeNotification(byte[] data) {
        notificationChannelReady = false;
        queueNotification(data);
    }

    /**
     * Response data goes out through sendAlarm, so it is written to SECONDARY_WRITE_UUID in
     * indexed chunks.
     */
    protected void writeResponse(byte[] data) {
        responseChannelReady = false;
        sendAlarm(data);
    }

    /**
     * Connects again to the saved watch when it is not set up.
     */
    protected void refreshConnection() {
        // activate reads the address from the settings, not from deviceAddress, so only the saved
        // watch is reconnected.
        if (!serviceReady) {
            activate();
        }
    }

    /** Pairs with the watch at this address: the link then saves it once it is set up. */
    public void connect(String address) {
        connectToDevice(address);
    }

    /** Gives up a connection that is not set up yet; the saved watch, if any, stays. */
    public void cancelConnect() {
        // Clearing the address first makes connectGatt return early and keeps a later disconnect
        // from posting SmartWatchDisconnected, so the bond receiver's reconnects stop as well.
        deviceAddress = null;
        disconnect();
    }

    /** The lock alert: the watch alerts when it loses the phone. */
    public void setLockEnabled(boolean enabled) {
        setLinkLossAlert(enabled);
    }

    /** Forgets the paired watch. */
    public void clear() {
        // Also closes the local server, so the next connection opens it again.
        unpairDevice();
    }

    /** Connects to the saved watch anew. */
    public void reset() {
        // Reconnects only when the settings hold an address; connectToDevice closes the current
        // client first.
        activate();
    }

}
