/*
 * Drives the history and live-trip screens under Robolectric with serverRule's server, then reads
 * back what the Yandex map kit's MapController holds. Three static helpers read the overlay
 * manager. overlays filters its list by class, markers counts the items of its first overlay, and
 * pathPoints sums the points of every PathOverlay. track builds point lists whose latitude grows
 * with the time, so an assertion can tie a drawn marker to the point that was sent. Each test
 * opens the main screen first and reaches the map fragment through the screen it opens from there.
 */
package ru.melritra.pandora.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.fragments.MapControl;
import ru.melritra.pandora.ws.model.WsTrack;
import ru.melritra.pandora.ws.model.WsTrackPoint;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import unnamed.BusProvider;
import unnamed.CommandInteractor;
import unnamed.PathOverlay;
import unnamed.PointOverlay;

/**
 * The history screens on the domestic brand's map, Yandex's, whose overlays can be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class YandexMapTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Keeps the manager's order, so index 0 of the result is the earliest overlay of that class.
     * An empty list means none is drawn yet, which lets the waitFor conditions poll it before
     * anything appears.
     */
    private static <T> List<T> overlays(MapController map, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : map.getOverlayManager().getOverlays()) {
            if (kind.isInstance(overlay)) found.add(kind.cast(overlay));
        }
        return found;
    }

    /**
     * Counts only the items of the first overlay in the manager's list, so the number means
     * markers only while the marker overlay is the one that comes first.
     */
    private static int markers(MapController map) {
        return map.getOverlayManager().getOverlays().get(0).getOverlayItems().size();
    }

    /**
     * Sums over all path overlays rather than reading one, so a track drawn in several pieces
     * still gives its full point count; with no path yet the result is 0.
     */
    private static int pathPoints(MapController map) {
        int points = 0;
        for (PathOverlay path : overlays(map, PathOverlay.class)) points += path.getStyle().points.size();
        return points;
    }

    /** Points a minute apart along a latitude, from the time given; a gap of ten minutes breaks the track. */
    private static WsTrack track(long... times) {
        WsTrack track = new WsTrack();
        for (long time : times) {
            WsTrackPoint point = new WsTrackPoint();
            // Dividing by the double 60000.0 keeps the fraction: time 1200 gives 55 + 0.02 = 55.02
            // and time 900 gives 55.015, while integer division would put every time below 60000
            // at exactly 55.
            point.setX(55 + time / 60000.0);
            point.setY(37.0);
            point.setDtime(time);
            track.getPoints().add(point);
        }
        return track;
    }

    @Test
    public void theLiveTripDrawsEachTrackItIsSentFromNoPointsOn() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        // An empty track is stored for device 1001 before the screen opens, so the screen starts
        // with no points; track() with no times returns an empty point list.
        PandoraApplication.getInstance().getDataStore().getCurrentTracks().put(1001L, track());
        CurrentTrackActivity_ screen = Screens.open(CurrentTrackActivity_.class,
                new Intent(main, CurrentTrackActivity_.class).putExtra(PandoraConstants.DEVICE_ID_EXTRA, 1001L));
        // The map fragment is a child of the fragment in trackContainer, so it is looked up in
        // that fragment's child manager, not the activity's.
        Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.trackContainer);
        MapController map = Screens.yandex((MapControl) list.getChildFragmentManager().findFragmentById(R.id.map));
        // The second track has four points after a two-point one; if an update appended instead of
        // redrawing, the total would be 6 rather than 4.
        for (WsTrack track : new WsTrack[]{track(1200, 1260), track(0, 60, 900, 960)}) {
            // The store and the posted event carry the same track, so the checks hold whichever of
            // the two the screen reads.
            PandoraApplication.getInstance().getDataStore().getCurrentTracks().put(1001L, track);
            BusProvider.getInstance().post(new CurrentTrackUpdated(1001L, track.getPoints(), true));
            assertEquals(track.getPoints().size(), pathPoints(map));
            // The first item of the first overlay must sit at the first point's latitude, 55.02
            // for the first track and 55.0 for the second; 1e-9 only absorbs floating-point error.
            assertEquals(track.getPoints().get(0).getX(), map.getOverlayManager().getOverlays().get(0).getOverlayItems().get(0).getGeoPoint().getLat(), 1e-9);
        }
    }

    @Test
    public void aGeoZoneIsDrawnAsACirclePolygonOrLine() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        DeviceServiceEventDetailActivity_ detail = Screens.open(DeviceServiceEventDetailActivity_.class,
                Screens.tap(main, Screens.openHistory(main), "Geo zone"));
        MapController map = Screens.yandex((MapControl) detail.getSupportFragmentManager().findFragmentById(R.id.jb_map));
        // The zone arrives through the server, so this condition is rechecked until exactly one
        // point overlay is on the map.
        ServerRule.waitFor(() -> overlays(map, PointOverlay.class).size() == 1);
        assertEquals(300, overlays(map, PointOverlay.class).get(0).getStyle().radius);
        assertEquals(55.7558, overlays(map, PointOverlay.class).get(0).getStyle().position.getLat(), 1e-6);
        assertEquals(1, markers(map));
        // The expected centre latitude is 55.7558 - 0.00625 = 55.74955, accepted within 1e-4; the
        // zoom must equal 17 exactly, as the delta is 0.
        assertEquals(55.7558 - 0.05 / 8, map.getMapCenter().getLat(), 1e-4);
        assertEquals(17, map.getZoomCurrent(), 0);

        // These zones skip the server: drawGeoZone gets the points as JSON text of [lat, lon]
        // pairs, three for the polygon and two for the line.
        GeoZoneResult polygon = new GeoZoneResult();
        polygon.setType("polygon");
        polygon.setPoints("[[55.0,37.0],[55.1,37.1],[55.0,37.2]]");
        detail.drawGeoZone(polygon);
        GeoZoneResult line = new GeoZoneResult();
        line.setType("polyline");
        line.setPoints("[[55.0,37.0],[55.1,37.1]]");
        detail.drawGeoZone(line);
        // The indexes rely on the polygon's path coming before the line's in the manager's order,
        // as the polygon was drawn first; the polygon must be closed and the line open.
        List<PathOverlay> paths = overlays(map, PathOverlay.class);
        assertTrue(paths.get(0).isClosed());
        assertEquals(3, paths.get(0).getStyle().points.size());
        assertFalse(paths.get(1).isClosed());
        assertEquals(2, paths.get(1).getStyle().points.size());
    }

    @Test
    public void aTripIsDrawnWithItsStartEndAndEvents() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        ListView feed = Screens.openHistory(main);
        TrackEventDetailActivity_ detail = Screens.open(TrackEventDetailActivity_.class, Screens.tap(main, feed, Screens.title(feed, 4)));
        MapController map = Screens.yandex((MapControl) detail.getSupportFragmentManager().findFragmentById(R.id.map2));
        // The path is complete at 9 points; only then are the markers of the first overlay
        // counted, expecting 4.
        ServerRule.waitFor(() -> pathPoints(map) == 9);
        assertEquals(4, markers(map));
    }

    @Test
    public void theLiveTripOpensOnMoveFollowsTheDriveAndClosesWhenParked() throws Exception {
        // commit writes the preference synchronously, so the flag is already stored when the main
        // screen opens; apply could leave the write pending.
        PandoraApplication.getInstance().getSharedPreferences("pandora", Context.MODE_PRIVATE).edit().putBoolean("openTrackOnMove", true).commit();
        MainActivity_ main = Screens.openMain(serverRule);
        serverRule.server.drive(1001);
        // peek leaves the intent queued, so the next line can take it with getNextStartedActivity
        // once it exists.
        ServerRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CurrentTrackActivity_.class.getName(), intent.getComponent().getClassName());

        CurrentTrackActivity_ track = Screens.open(CurrentTrackActivity_.class, intent);
        // Three drive calls in all, counting the one that opened the screen, and the path is
        // expected to reach 3 points.
        serverRule.server.drive(1001);
        serverRule.server.drive(1001);
        Fragment list = track.getSupportFragmentManager().findFragmentById(R.id.trackContainer);
        MapController map = Screens.yandex((MapControl) list.getChildFragmentManager().findFragmentById(R.id.map));
        ServerRule.waitFor(() -> pathPoints(map) == 3);
        assertEquals("Moving", ((TextView) track.findViewById(R.id.statusText)).getText().toString());

        // A command is sent for the same device; the trip's list is then expected to grow to three
        // rows, with the row at position 1 titled Armed.
        new CommandInteractor().execute(new CommandParam(1001L, 1));
        ListView rows = list.getView().findViewById(R.id.trackList);
        ServerRule.waitFor(() -> rows.getCount() == 3 && "Armed".equals(Screens.title(rows, 1)));

        // Parking brings up a dialog; pressing its positive button must finish the trip screen.
        serverRule.server.park(1001);
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(track.isFinishing());
    }
}
