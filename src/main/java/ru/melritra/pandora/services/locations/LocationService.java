/*
 * Gets a one-off location fix from each provider. On creation it registers one listener with the
 * network provider and one with the GPS provider, with no minimum interval and a one-metre minimum
 * distance. Each listener posts its first fix to the event bus as a LocationUpdate tagged with its
 * source, then unregisters itself. The first GPS fix also stops the service, and onDestroy then
 * removes both registrations. A network fix alone leaves the service running.
 */
package ru.melritra.pandora.services.locations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import ru.melritra.pandora.otto.events.global.LocationUpdate;

import unnamed.BusProvider;
import unnamed.LocationType;
import timber.log.Timber;

public class LocationService extends Service {

    /**
     * Minimum distance in metres and, below, minimum interval in milliseconds passed to
     * requestLocationUpdates; a zero interval asks for updates as often as the provider delivers
     * them.
     */
    public static final float LOCATION_REFRESH_DISTANCE_GPS = 1;
    public static final float LOCATION_REFRESH_DISTANCE_NETWORK = 1;
    public static final long LOCATION_TIMER_PERIOD = 0;

    /**
     * Both fields are filled from the same system LOCATION_SERVICE in initManagers, one used with
     * the network listener and one with the GPS listener.
     */
    private LocationManager gpsManager;
    private LocationManager networkManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initManagers();
        startUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUpdates();
    }

    /**
     * Returns true in every case: a failure is only logged and leaves the fields null, so
     * startUpdates and stopUpdates then only log their own exceptions.
     */
    public boolean initManagers() {
        try {
            gpsManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            networkManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            Timber.e(e, null);
        }

        return true;
    }

    /**
     * Network is registered before GPS, so if the first call throws (for example a
     * SecurityException without location permission), the GPS registration is skipped and the
     * exception is only logged.
     */
    public void startUpdates() {
        try {
            networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            LOCATION_TIMER_PERIOD, LOCATION_REFRESH_DISTANCE_NETWORK, networkListener);
            gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            LOCATION_TIMER_PERIOD, LOCATION_REFRESH_DISTANCE_GPS, gpsListener);
        } catch (Exception e) {
            Timber.e(e, null);
        }
    }

    /**
     * Called from onDestroy, which a GPS fix triggers through stopSelf after it has already
     * removed gpsListener itself.
     */
    public void stopUpdates() {
        try {
            networkManager.removeUpdates(networkListener);
            gpsManager.removeUpdates(gpsListener);
        } catch (Exception e) {
            Timber.e(e, null);
        }
    }

    private final LocationListener gpsListener= new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // Posts before unregistering, so exactly one GPS fix reaches the bus. stopSelf then
            // leads to onDestroy, which also removes the network listener.
            BusProvider.getInstance().post(new LocationUpdate(LocationType.GPS, location));
            gpsManager.removeUpdates(gpsListener);
            stopSelf();
        }
    };

    private final LocationListener networkListener= new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // Unlike the GPS listener, this does not stop the service, so GPS keeps searching
            // after a network fix.
            BusProvider.getInstance().post(new LocationUpdate(LocationType.NETWORK, location));
            networkManager.removeUpdates(networkListener);
        }
    };
}
