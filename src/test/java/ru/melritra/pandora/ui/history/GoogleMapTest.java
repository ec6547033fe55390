/*
 * Reads the Google map camera through Screens.google to check where map screens centre. Tapping
 * the status value opens MapActivity_ on the car, and the camera follows the car as the server
 * drives it. The my-location button moves the camera to the granted GPS fix. A service event's
 * detail screen centres on its place. The latitude helper returns the camera target's latitude.
 */
package ru.melritra.pandora.ui.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.MapActivity_;
import ru.melritra.pandora.ui.fragments.MapControl;

/**
 * The map screens on the international brand's map, Google's, whose camera can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private static double latitude(MapControl map) {
        return Screens.google(map).getCameraPosition().target.latitude;
    }

    @Test
    public void theStatusPageOpensTheCarOnTheMapWhichFollowsItAndFindsTheUser() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        main.findViewById(R.id.statusValue).performClick();
        MapActivity_ activity = Screens.open(MapActivity_.class, shadowOf(main).getNextStartedActivity());
        MapControl map = (MapControl) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        assertEquals(55.7558, latitude(map), 1e-6);
        // Two drive steps take the expected latitude from 55.7558 to 55.7588, a rise of 0.003 in
        // all. The wait allows the camera to catch up after the second step.
        serverRule.server.drive(1001);
        serverRule.server.drive(1001);
        ServerRule.waitFor(() -> Math.abs(latitude(map) - 55.7588) < 1e-6);

        // The permission is granted, GPS is enabled and a last known fix at 59.9386, 30.3141 is
        // set, all before the click. The camera latitude is checked right after the click with no
        // wait.
        shadowOf(PandoraApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9386);
        here.setLongitude(30.3141);
        here.setTime(1);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.my_location).performClick();
        assertEquals(59.9386, latitude(map), 1e-6);
    }

    @Test
    public void aServiceEventCentresOnItsPlace() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        DeviceServiceEventDetailActivity_ detail = Screens.open(DeviceServiceEventDetailActivity_.class,
                Screens.tap(main, Screens.openHistory(main), "Geo zone"));
        assertEquals("Geo zone", detail.getSupportActionBar().getTitle());
        // The expected latitude is the car's 55.7558 minus 0.05 / 8, which is 55.7558 - 0.00625 =
        // 55.74955, checked to within 1e-4.
        assertEquals(55.7558 - 0.05 / 8, latitude((MapControl) detail.getSupportFragmentManager().findFragmentById(R.id.jb_map)), 1e-4);
    }
}
