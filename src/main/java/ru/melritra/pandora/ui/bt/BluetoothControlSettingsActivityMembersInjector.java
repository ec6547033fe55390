/*
 * Writes the firmware service and the update checker into fields of a
 * BluetoothControlSettingsActivity through two static setters, which need no injector instance.
 */
package ru.melritra.pandora.ui.bt;

import com.google.gson.Gson;
import unnamed.DeviceInteractor;
import unnamed.MembersInjector;
import javax.inject.Provider;
import unnamed.FirmwareService;
import unnamed.UpdateChecker;
import unnamed.SessionManager;

public final class BluetoothControlSettingsActivityMembersInjector
    implements MembersInjector<BluetoothControlSettingsActivity>
{

    public BluetoothControlSettingsActivityMembersInjector(Provider<DeviceInteractor> provider, Provider<SessionManager> provider1, Provider<Gson> provider2, Provider<FirmwareService> provider3, Provider<UpdateChecker> provider4)
    {
    }

    /**
     * Both setters share a name, so the compiler picks the target field by the static type of the
     * second argument; a bare null argument would be ambiguous and needs a cast.
     */
    public static void injectDependency(BluetoothControlSettingsActivity bluetoothcontrolsettingsactivity, FirmwareService firmwareservice)
    {
        bluetoothcontrolsettingsactivity.firmwareDownloader = firmwareservice;
    }

    public static void injectDependency(BluetoothControlSettingsActivity bluetoothcontrolsettingsactivity, UpdateChecker updatechecker)
    {
        bluetoothcontrolsettingsactivity.updateChecker = updatechecker;
    }
}
