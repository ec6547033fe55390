package ru.melritra.pandora.model.domains.types;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import lombok.Data;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import unnamed.ByteUtils;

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

    /**
     * The value of a record of the manufacture data: each record is its type, whose bits 7 to 4
     * give the length of the value that follows. MANUFACTURE_NOT_FOUND_KEY_VALUE when no record has
     * the type.
     */
    public byte[] getManufactureValue(int type) {
        for (int i = 0; manufactureData != null && i < manufactureData.length; ) {
            int length = 0;
            for (int bit : ProtocolConstants.MANUFACTURE_LENGTH_BITS_POSITION) {
                length = length << 1 | manufactureData[i] >> bit & 1;
            }
            if ((manufactureData[i] & 0xFF) == type && i + 1 + length <= manufactureData.length) {
                return ByteUtils.subArray(manufactureData, i + 1, length);
            }
            i += 1 + length;
        }
        return ProtocolConstants.MANUFACTURE_NOT_FOUND_KEY_VALUE;
    }

    public BluetoothDevice getBluetoothDevice() {
        if (bluetoothDevice == null && address != null) {
            bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }
        return bluetoothDevice;
    }
}
