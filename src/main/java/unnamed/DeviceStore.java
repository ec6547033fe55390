package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;
import lombok.Value;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.model.domains.types.ServiceCenter;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.ws.model.WsTrack;

/**
 * The account's devices and what is known about them: the server's list with statuses, modes, tracks and
 * pending commands (in memory), and the Bluetooth alarms the user added with their bindings, beacon ids and
 * connection types (kept in SharedPreferences).
 */
public class DeviceStore {

    private static final String BLUETOOTH_CONTEXTS = "bluetoothContexts";
    private static final String BEACON_IDS = "beaconIds";
    private static final String CONNECTION_TYPES = "connectionTypes";

    private final SharedPreferences preferences;
    private final UserAccount account;
    private final Gson gson = new Gson();

    private final Map<Long, Device> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Object, AlarmStatus> statuses = new ConcurrentHashMap<>();
    private final Map<Long, DeviceMode> modes = new ConcurrentHashMap<>();
    @Getter
    private final Map<Long, WsTrack> tracks = new ConcurrentHashMap<>();
    @Getter
    private final Map<Long, List<LentaItem>> currentTrackLenta = new ConcurrentHashMap<>();
    @Getter
    private final Map<Long, Balance> balances = new ConcurrentHashMap<>();
    @Getter
    private final Map<Long, Integer> pendingCommands = new ConcurrentHashMap<>();
    @Getter
    private final Map<Long, GeoZoneShortResult> geoZones = new ConcurrentHashMap<>();
    /** The navigation data of nav8 devices, by device id; nothing in the app receives it yet. */
    @Getter
    private final Map<Long, Object> navData = new ConcurrentHashMap<>();
    /** The devices' own settings as last loaded, by device id. */
    @Getter
    private final Map<Long, AlarmSettings> settingsMap = new ConcurrentHashMap<>();
    @Getter
    @Setter
    private List<ServiceCenter> serviceCenters = new ArrayList<>();
    @Getter
    @Setter
    private boolean loaded;
    @Getter
    private BluetoothState bluetoothState;
    private Device currentDevice;
    private boolean updating;

    private final Map<String, DeviceBluetoothContext> contexts;
    private final Map<String, String> beaconIds;
    private final Map<Long, ConnectionType> connectionTypes;

    DeviceStore(SharedPreferences preferences, UserAccount account) {
        this.preferences = preferences;
        this.account = account;
        contexts = load(BLUETOOTH_CONTEXTS, new TypeToken<Map<String, DeviceBluetoothContext>>() { }.getType());
        beaconIds = load(BEACON_IDS, new TypeToken<Map<String, String>>() { }.getType());
        connectionTypes = load(CONNECTION_TYPES, new TypeToken<Map<Long, ConnectionType>>() { }.getType());
    }

    /** The mode a Bluetooth alarm last reported; null while none is connected. */
    @Value
    public static class BluetoothState {
        BleOperatingMode mode;

        public boolean isLoaderMode() {
            return mode == BleOperatingMode.LOADER;
        }
    }

    @Subscribe
    public void onBleDeviceMode(BleDeviceMode event) {
        bluetoothState = new BluetoothState(event.getMode());
    }

    @Subscribe
    public void onBleDisconnected(BleDisconnected event) {
        bluetoothState = null;
    }

    // Server devices

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public Device getDevice(long id) {
        return devices.get(id);
    }

    public boolean contains(long id) {
        return devices.containsKey(id);
    }

    /** The device that a status card shows. */
    public Device getDeviceInfo(long id, String address) {
        return getDevice(id);
    }

    /** Adds or replaces a device and binds the stored Bluetooth alarm of its id to it. */
    public void putDevice(long id, Device device) {
        for (DeviceBluetoothContext context : contexts.values()) {
            if (context.getDev_id() != null && context.getDev_id() == id) {
                device.setBluetoothContext(context);
            }
        }
        devices.put(id, device);
        if (!updating) {
            notifyChanged();
        }
    }

    public void clearDevices() {
        devices.clear();
    }

    /** Starts a batch of changes that notifyChanged() ends. */
    public void beginUpdate() {
        updating = true;
    }

    /** Ends a batch: the current device is replaced by its reloaded copy. */
    public void notifyChanged() {
        updating = false;
        if (currentDevice != null && devices.containsKey(currentDevice.getId())) {
            currentDevice = devices.get(currentDevice.getId());
        }
    }

    public Device getCurrentDevice() {
        if (currentDevice == null) {
            currentDevice = devices.get(account.getSelectedDeviceId());
        }
        return currentDevice;
    }

    public Device getSelectedDevice() {
        return getCurrentDevice();
    }

    /** Makes the device the one the screens show and remembers its id for the next start. */
    public void setCurrentDevice(Device device) {
        currentDevice = device;
        account.setSelectedDeviceId(device != null ? device.getId() : 0);
    }

    public void select(Device device) {
        setCurrentDevice(device);
    }

    // Live state

    /** The status of a server device by id, or of a Bluetooth-only alarm (id 0) by its address. */
    public AlarmStatus getAlarmStatus(long id, String address) {
        AlarmStatus status = statuses.get(statusKey(id, address));
        if (status == null && devices.containsKey(id)) {
            status = devices.get(id).getLastStatus();
        }
        return status;
    }

    public void putAlarmStatus(long id, String address, AlarmStatus status) {
        statuses.put(statusKey(id, address), status);
        Device device = devices.get(id);
        if (device != null) {
            device.setLastStatus(status);
        }
    }

    private static Object statusKey(long id, String address) {
        return id > 0 || address == null ? (Object) id : address;
    }

    public DeviceMode getDeviceMode(long id) {
        DeviceMode mode = modes.get(id);
        return mode != null ? mode : DeviceMode.STAYING;
    }

    public DeviceMode getMode(long id) {
        return getDeviceMode(id);
    }

    public void setDeviceMode(long id, DeviceMode mode) {
        modes.put(id, mode);
    }

    public Map<Long, WsTrack> getCurrentTracks() {
        return tracks;
    }

    /** Where the fuel level comes from; device settings are not loaded, so the CAN bus. */
    public ProtectionMode getProtectionMode(long id, String address) {
        return ProtectionMode.CAN;
    }

    public ProtectionMode getFuelSourceType(long id, String address) {
        return getProtectionMode(id, address);
    }

    /** The unit of the fuel level; device settings are not loaded, so percent. */
    public FuelUnit getFuelUnit(long id, String address) {
        return FuelUnit.PERCENT;
    }

    public FuelUnit getFuelType(long id, String address) {
        return getFuelUnit(id, address);
    }

    // Bluetooth alarms

    public List<DeviceBluetoothContext> getBluetoothContexts() {
        return new ArrayList<>(contexts.values());
    }

    public List<DeviceBluetoothContext> getBluetoothDevices() {
        return getBluetoothContexts();
    }

    public boolean contains(String address) {
        return contexts.containsKey(address);
    }

    public void add(DeviceBluetoothContext context) {
        contexts.put(context.getAddress(), context);
        saveContexts();
    }

    public String getBluetoothName(String address) {
        DeviceBluetoothContext context = contexts.get(address);
        return context != null ? context.getName() : null;
    }

    public void setName(String address, String name) {
        DeviceBluetoothContext context = contexts.get(address);
        if (context != null) {
            context.setName(name);
            saveContexts();
        }
    }

    /** True when a server device is bound to the alarm with this address. */
    public boolean hasDeviceWithAddress(String address) {
        DeviceBluetoothContext context = contexts.get(address);
        return context != null && context.getDev_id() != null && devices.containsKey(context.getDev_id());
    }

    public boolean hasActiveBluetoothDevice() {
        for (DeviceBluetoothContext context : contexts.values()) {
            if (context.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** Binds the alarm to the device, in place of any alarm bound to it before. */
    public void setBluetoothContext(long deviceId, DeviceBluetoothContext context) {
        unbind(deviceId);
        context.setDev_id(deviceId);
        contexts.put(context.getAddress(), context);
        if (devices.containsKey(deviceId)) {
            devices.get(deviceId).setBluetoothContext(context);
        }
        saveContexts();
    }

    /** Unbinds the device's alarm; the alarm stays stored. */
    public void removeBluetoothContext(long deviceId) {
        unbind(deviceId);
        saveContexts();
    }

    private void unbind(long deviceId) {
        for (DeviceBluetoothContext context : contexts.values()) {
            if (context.getDev_id() != null && context.getDev_id() == deviceId) {
                context.setDev_id(null);
            }
        }
        if (devices.containsKey(deviceId)) {
            devices.get(deviceId).setBluetoothContext(null);
        }
    }

    /** Forgets the alarm with this address. */
    public void removeBluetoothContext(String address) {
        DeviceBluetoothContext context = contexts.remove(address);
        if (context != null && context.getDev_id() != null && devices.containsKey(context.getDev_id())) {
            devices.get(context.getDev_id()).setBluetoothContext(null);
        }
        beaconIds.remove(address);
        saveContexts();
        save(BEACON_IDS, beaconIds);
    }

    public void removeBluetoothDevice(String address) {
        removeBluetoothContext(address);
    }

    public String getBeaconId(String address) {
        return beaconIds.get(address);
    }

    public void setBeaconId(String address, String beaconId) {
        beaconIds.put(address, beaconId);
        save(BEACON_IDS, beaconIds);
    }

    public ConnectionType getConnectionType(long deviceId) {
        ConnectionType type = connectionTypes.get(deviceId);
        return type != null ? type : ConnectionType.AUTO;
    }

    public void setConnectionType(long deviceId, ConnectionType type) {
        connectionTypes.put(deviceId, type);
        save(CONNECTION_TYPES, connectionTypes);
    }

    private void saveContexts() {
        save(BLUETOOTH_CONTEXTS, contexts);
    }

    private <K, V> Map<K, V> load(String key, Type type) {
        return new LinkedHashMap<>(gson.<Map<K, V>>fromJson(preferences.getString(key, "{}"), type));
    }

    private void save(String key, Map<?, ?> map) {
        preferences.edit().putString(key, gson.toJson(map)).apply();
    }
}
