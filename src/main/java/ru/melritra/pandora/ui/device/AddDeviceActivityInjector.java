/*
 * Writes interactors straight into an AddDeviceActivity's package-private fields through static
 * methods. The constructor accepts five providers but its body is empty, so instances hold no
 * state and only the static methods assign anything.
 */
package ru.melritra.pandora.ui.device;

import com.google.gson.Gson;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import unnamed.TransferInteractor;
import javax.inject.Provider;
import unnamed.SessionManager;
import unnamed.AddDeviceInteractor;

public final class AddDeviceActivityInjector implements MembersInjector<AddDeviceActivity> {
    public AddDeviceActivityInjector(Provider<DeviceInteractor> provider, Provider<SessionManager> provider2, Provider<Gson> provider3, Provider<AddDeviceInteractor> provider4, Provider<TransferInteractor> provider5) {
    }

    /**
     * Overwrites whatever transferInteractor the activity held; the argument is stored as given.
     */
    public static void injectTransferInteractor(AddDeviceActivity addDeviceActivity, TransferInteractor transferInteractor) {
        addDeviceActivity.transferInteractor = transferInteractor;
    }

    public static void injectAddDeviceInteractor(AddDeviceActivity addDeviceActivity, AddDeviceInteractor addDeviceInteractor) {
        addDeviceActivity.addDeviceInteractor = addDeviceInteractor;
    }
}
