/*
 * Tests the service centres screen opened from the drawer: a tap away from the centres, a tap on a
 * centre's marker on the default map and on the Russian-locale map, and the search on the list
 * screen. openMap logs in through PaidServices, selects the drawer item, starts the screen and
 * waits until the session storage holds the centres. The tapMiddle helpers send a down-up touch
 * pair a few pixels above the middle of the map fragment's view, and the two-argument form reads
 * the address from the window afterwards. Each test first moves the camera, so that a known point
 * lies under that tap.
 */
package ru.melritra.pandora.ui.pandoraservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import unnamed.GoogleMapFragment;

@RunWith(RobolectricTestRunner.class)
public class ServiceCentersTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Opens the drawer's service centres once they are loaded. */
    private static ServiceCentersActivity_ openMap() throws Exception {
        MainActivity_ main = PaidServices.logIn();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.serviceCenters));
        ServiceCentersActivity_ map = PaidServices.start(main, ServiceCentersActivity_.class);
        // The centres load asynchronously; without this wait the map could have no markers yet
        // when a test taps it.
        ServerRule.waitFor(() -> !PandoraApplication.getSessionManager().getStorage().getServiceCenters().isEmpty());
        return map;
    }

    /** Taps the map just above its middle and returns the address that the dialog shows. */
    private static String tapMiddle(ServiceCentersActivity_ map, MapFragment_ fragment) {
        tapMiddle(fragment);
        // The address view is looked up in the whole window tree after the tap; if no centre was
        // hit, the lookup finds nothing to read.
        TextView address = map.getWindow().getDecorView().findViewById(R.id.serviceCenterAddress);
        return address.getText().toString();
    }

    private static void tapMiddle(MapFragment_ fragment) {
        View surface = fragment.getView();
        // A DOWN followed by an UP at the same point is what the map treats as a tap; both events
        // share down time 0 and the current uptime.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The point sits 3 pixels above the centre. For example, a 320 by 470 view is tapped
            // at x 160 and y 232.
            surface.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    surface.getWidth() / 2f, surface.getHeight() / 2f - 3, 0));
        }
    }

    @Test
    public void aTapOffTheCentresLeavesTheRedMarkerOnThePoint() throws Exception {
        ServiceCentersActivity_ map = openMap();
        MapFragment_ fragment = (MapFragment_) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // A list holds the markers because the lambda cannot assign a local variable; the
        // callback's map fills it.
        List<Map<Marker, MarkerOptions>> markers = new ArrayList<>();
        ((GoogleMapFragment) fragment.getMap()).getMapAsync(googleMap -> {
            // Puts the point 55.0, 33.0 at the middle at zoom 10, where no centre should be under
            // the tap.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(55.0, 33.0), 10)));
            // Reads the map object's private "markers" field by reflection, because the map's
            // public calls do not list the markers it holds.
            markers.add(ReflectionHelpers.getField(googleMap, "markers"));
        });
        tapMiddle(fragment);
        // Runs the tap's queued work on the main looper, so the marker for the tapped point is
        // added before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one marker is expected: the point that was tapped, with no centre marker
        // alongside it.
        assertEquals(1, markers.get(0).size());
        MarkerOptions point = markers.get(0).values().iterator().next();
        // The tolerance of 0.01 degrees absorbs the 3-pixel offset of the tap from the camera's
        // target.
        assertEquals(55.0, point.getPosition().latitude, 0.01);
        assertEquals(33.0, point.getPosition().longitude, 0.01);
        Bitmap icon = point.getIcon().getBitmap();
        // Samples the middle pixel of the marker's bitmap and expects the opaque red colour
        // 0xffe53935.
        assertEquals(0xffe53935, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void theCentresOnTheMapAndInTheSearchableList() throws Exception {
        ServiceCentersActivity_ map = openMap();

        // The marker of the Minsk centre, under the map's middle once the camera is on it.
        MapFragment_ fragment = (MapFragment_) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        ((GoogleMapFragment) fragment.getMap()).getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(53.9045, 27.5615), 10))));
        // With the camera on the Minsk centre's coordinates, the tap just above the middle lands
        // on its marker, and the dialog names that centre.
        assertEquals("Minsk, service center 3", tapMiddle(map, fragment));

        shadowOf(map).clickMenuItem(R.id.actionServiceCentersList);
        // The menu item starts the list screen, and start asserts that it is
        // ServiceCentersListActivity_.
        ServiceCentersListActivity_ list = PaidServices.start(map, ServiceCentersListActivity_.class);
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.search).getActionView();
        // Passing false leaves the query unsubmitted, so the lowercase "minsk" must filter the
        // list as it is typed; one match remains.
        search.setQuery("minsk", false);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.view_list)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "ru")
    public void aCentreTappedOnTheRussianMapOpensItsDialog() throws Exception {
        ServiceCentersActivity_ map = openMap();

        // The Yandex map: the screen's camera on the Moscow centre at its zoom, which sets the
        // other centres apart; the marker stands above the point.
        MapFragment_ fragment = (MapFragment_) map.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        // Moves the camera through the fragment's own call rather than through getMapAsync, since
        // this locale's map is not a GoogleMapFragment.
        fragment.moveCamera(true, 0, 10, new LatLng(55.7558, 37.6173));
        // The camera move is applied on the main looper, so it is idled before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Moscow, service center 1", tapMiddle(map, fragment));
    }
}
