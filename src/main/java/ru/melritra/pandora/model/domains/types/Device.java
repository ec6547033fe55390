package ru.melritra.pandora.model.domains.types;

import lombok.Data;

/**
 * A device of the account (or a Bluetooth-only alarm, type "alarmBT") with its last status and
 * the Bluetooth alarm bound to it.
 */
@Data
public class Device {

    private long id;
    private String name;
    private String type;
    private String model;
    /** The number of the alarm's SIM card. */
    private String phone;
    private String photo;
    private Features features = new Features();
    private AlarmStatus lastStatus;
    private DeviceBluetoothContext bluetoothContext;

    public boolean existLastStatus() {
        return lastStatus != null;
    }

    public boolean isAlarm() {
        return type != null && type.startsWith("alarm");
    }

    public boolean isOnlyBluetoothControl() {
        return "alarmBT".equals(type);
    }

    public boolean hasBluetoothControl() {
        return bluetoothContext != null;
    }

    public String getBluetoothAddress() {
        return bluetoothContext != null ? bluetoothContext.getAddress() : null;
    }

    public boolean isBluetoothConnected() {
        return bluetoothContext != null && bluetoothContext.isConnected();
    }

    /**
     * Commands go over Bluetooth while the bound alarm is connected.
     */
    public boolean isViaBluetooth() {
        return isBluetoothConnected();
    }

    /**
     * What the device supports; bluetooth is 1 when an alarm can be controlled over Bluetooth.
     */
    @Data
    public static class Features {

        private int bluetooth;
    }
}
