/*
 * Fetches the current user's devices and geozones, zips the two results, rewrites the shared store
 * from them, and passes the device list to the success subscriber. Because the store is filled
 * inside the zip function, it is already updated when the subscriber receives the list. The base
 * task takes the background scheduler for the work and the main-thread scheduler for the UI side.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.types.Device;

public class DeviceLoadTask extends ProgressTask<List<Device>,Void,List<Device>>{

    Context context;

    public DeviceLoadTask(Context context) {
        this.context = context;
        this.message = this.context.getString(R.string.loading_devices);
        this.showProgress = true;
    }

    /**
     * Replaces the stored data wholesale rather than merging it. The geozone map is cleared and
     * refilled by id, so a null zone list leaves it empty and a repeated id keeps the later zone.
     * Every device is put back in STAYING mode.
     */
    private void updateStores(List<Device> devicesFiltered, List<GeoZoneShortResult> zones) {
        AppHolder.store().getGeoZones().clear();

        if (zones != null){
            for (GeoZoneShortResult zone : zones) {
                AppHolder.store().getGeoZones().put(zone.getId(),zone);
            }
        }
        AppHolder.store().clearDevices();
        AppHolder.store().beginUpdate();
        for (Device device : devicesFiltered){
            AppHolder.store().putDevice(device.getId(),device);
            AppHolder.store().setDeviceMode(device.getId(), DeviceMode.STAYING);
        }
        // The store is marked loaded and listeners are notified once, after every device is in
        // place.
        AppHolder.store().setLoaded(true);
        AppHolder.store().notifyChanged();
    }

    @Override
    protected Scheduler getUiScheduler() {
        return MainThreadScheduler.get();
    }

    @Override
    public void loadDevices(Void
                            bundle, ResultSubscriber<? super List<Device>> successSubscriber, ResultSubscriber<BaseResult> errorSybscriber) {
        // zip emits only after both sources have produced a result, and an error from either one
        // goes to the error subscriber.
        subscribe(
                Observables.zip(DeviceSource.getDevices(AppHolder.session().getUserId()),
                        (DeviceSource.getGeoZones(AppHolder.session().getUserId())),
                        (devices, geozones) -> {
                            updateStores(devices, geozones);
                            return devices;
                        }),
                successSubscriber,
                errorSybscriber,
                (a) -> {}
                , true
        );

    }

    @Override
    protected Scheduler getWorkScheduler() {
        return BackgroundScheduler.get();
    }
}
