package ru.melritra.pandora.ui.settings;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Device;

import unnamed.DeviceStore;

/**
 * The user's link to the current device: whether its Bluetooth alarm is connected, and whether the
 * alarm can be programmed over that link (connected, and not in its firmware loader).
 */
public final class CurrentUser {

    private CurrentUser() {
    }

    public static boolean isBluetoothConnected() {
        Device device = PandoraApplication.getSessionManager().getCurrentDevice();
        return device != null && device.isBluetoothConnected();
    }

    public static boolean isProgrammingMode() {
        DeviceStore.BluetoothState state = PandoraApplication.getSessionManager().getCache().getBluetoothState();
        return isBluetoothConnected() && (state == null || !state.isLoaderMode());
    }
}
