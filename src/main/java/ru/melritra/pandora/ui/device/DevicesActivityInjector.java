/*
 * Writes a RemoveInteractor and a DeviceLoadTask into a DevicesActivity's package-private fields
 * through static methods. The constructor's five providers are not kept, so only the static
 * methods fill the fields that DevicesActivity uses for loading and removing devices.
 */
package ru.melritra.pandora.ui.device;

import com.google.gson.Gson;
import unnamed.DeviceInteractor;
import unnamed.DeviceLoadTask;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.RemoveInteractor;
import unnamed.SessionManager;

public final class DevicesActivityInjector implements MembersInjector<DevicesActivity> {
    public DevicesActivityInjector(Provider<DeviceInteractor> provider, Provider<SessionManager> provider2, Provider<Gson> provider3, Provider<DeviceLoadTask> provider4, Provider<RemoveInteractor> provider5) {
    }

    public static void injectRemoveInteractor(DevicesActivity devicesActivity, RemoveInteractor removeInteractor) {
        devicesActivity.removeInteractor = removeInteractor;
    }

    /**
     * The DeviceLoadTask goes into the field named deviceInteractor2, on which reloadDevices and
     * onNeedTryAgain call execute.
     */
    public static void injectDeviceInteractor(DevicesActivity devicesActivity, DeviceLoadTask deviceLoadTask) {
        devicesActivity.deviceInteractor2 = deviceLoadTask;
    }
}
