package ru.melritra.pandora.model.domains.types;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import lombok.Data;

/**
 * A Bluetooth alarm or watch as scanning finds it and the app stores it: address, name, the
 * manufacturer data of its advertisement, the device id it is bound to and whether it is connected.
 */
@Data
public class DeviceBluetoothContext {

    private String address;
    private String name;
    private byte[] manufactureData;
    private Long dev_id;
    private transient boolean connected;
    private transient BluetoothDevice bluetoothDevice;

    public DeviceBluetoothContext(BluetoothDevice device, byte[] manufactureData) {
        this.bluetoothDevice = device;
        this.address = device.getAddress();
        this.name = device.getName();
        this.manufactureData = manufactureData;
    }

    public BluetoothDevice getBluetoothDevice() {
        if (bluetoothDevice == null && address != null) {
            bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }
        return bluetoothDevice;
    }
}
