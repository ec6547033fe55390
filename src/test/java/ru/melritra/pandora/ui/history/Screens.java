package ru.melritra.pandora.ui.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;


import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.fragments.MapControl;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import unnamed.GoogleMapFragment;
import unnamed.TrackLentaItem;
import unnamed.YandexMapFragment;

/**
 * The ways into the history screens that the tests take: the demo account's main screen, its
 * History page and rows, the update stream, and what a map shows.
 */
final class Screens {

    private Screens() {
    }

    /** The demo account's main screen, with its update stream open. */
    static MainActivity_ openMain(ServerRule serverRule) throws Exception {
        return serverRule.openDemoMainScreen().get();
    }

    /** Opens the drawer's History page and waits for its feed. */
    static ListView openHistory(MainActivity_ main) throws Exception {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navigationView)).getMenu().findItem(R.id.history));
        ListView list = main.findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() > 0);
        return list;
    }

    static String title(ListView list, int position) {
        return ((TrackLentaItem) list.getItemAtPosition(position)).getTitle(list.getContext());
    }

    /** Taps the first row with the title and returns the screen it opens. */
    static Intent tap(Activity activity, ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(title(list, i))) {
                shadowOf(list).performItemClick(i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("No row " + title);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ServerRule.waitFor(() -> true);
        return activity;
    }

    static MapController yandex(MapControl control) {
        MapView view = ((YandexMapFragment) control.getMap()).getView().findViewById(R.id.maps_map_view);
        return view.getMapController();
    }

    static GoogleMap google(MapControl control) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((GoogleMapFragment) control.getMap()).getMapAsync(map::set);
        return map.get();
    }
}
