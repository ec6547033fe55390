/*
 * Shows the current device's track on a child map fragment, with a list that runs from the track's
 * end through its event and values items to its start. setupMap must run first: it creates the
 * list adapter, wires list taps and finds the map. updateTrackRoute sorts the stored points in
 * place, fills routePoints, draws the segments with start and end markers, and fits the camera.
 * updateLentaMarkers rebuilds the list and adds one map marker per item that has a location. Both
 * run on resume when a track is stored, and again on bus updates for this device.
 */
package ru.melritra.pandora.ui.fragments;

import android.util.Pair;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackLentaUpdated;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.ws.model.WsTrack;
import ru.melritra.pandora.ws.model.WsTrackPoint;

import unnamed.DeviceMode;
import unnamed.EventData;
import com.squareup.otto.Subscribe;
import unnamed.EventUtils;
import timber.log.Timber;
import unnamed.ScreenView;
import unnamed.ThemeUtils;
import unnamed.TrackFinishItem;
import unnamed.TrackLentaAdapter;
import unnamed.TrackLentaItem;
import unnamed.TrackStartItem;
import unnamed.TrackUtils;
import unnamed.ValuesItemData;
import unnamed.ValuesItemUtils;

public class TrackFragment extends DeviceControlFragment  {

    /**
     * The sorted route as map coordinates, rebuilt by updateTrackRoute. List taps read its first
     * and last points, and onMapReady fits the camera to all of them.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    private MapFragment_  mapFragment;
    protected ListView listView;
    private TrackLentaAdapter adapter;
    private WsTrack track;

    /**
     * Returns the concrete subclass that has a layout and binds views.
     */
    public static TrackListFragment newInstance() {
        return new TrackListFragment();
    }

    private void updateLentaMarkers() {
        // Reads the stored track and list for this device. With no track or no points it returns
        // before clear, so the list keeps what it showed before.
        track = ((WsTrack) application.getDataStore().getCurrentTracks().get(device.getId()));
        List<LentaItem> lentaItems = (List<LentaItem>) application.getDataStore().getCurrentTrackLenta().get(device.getId());
        if(track == null || track.getPoints() == null) return;
        if (track.getPoints().isEmpty()) return;
        // Cleared first, so repeated updates rebuild the list instead of appending to it.
        adapter.clear();

        // the list runs from the track end, through the lenta items newest first, to the track start
        TrackLentaItem item = new TrackFinishItem();
        // Takes the finish time from the last point. The order comes from the in-place sort in
        // updateTrackRoute, which onResume and onCurrentTrackUpdated call just before.
        item.setTime(track.getPoints().get(track.getPoints().size() - 1).getDtime());
        item.setType(2);
        item.setAlarm(track.isAlarm());
        adapter.add(item);
        if (lentaItems != null && lentaItems.size() > 0) {
            // marker ids 0 and 1 belong to the track start and end
            int id = 3;
            for (int i = lentaItems.size() - 1; i >= 0; i--) {
                LentaItem lentaItem = lentaItems.get(i);

                String title = null;
                int resId = 0;
                LatLng loc = null;
                // For an event item the icon is found by name, e.g. event id 12 looks up drawable
                // "map_event_12". getIdentifier gives 0 when no such drawable exists, and the
                // marker is then added without an icon.
                if (lentaItem.getType() == 0) {
                    resId = getResources().getIdentifier(String.format("map_event_%d", lentaItem.getObj().getEventid1()), "drawable",
                            getActivity().getPackageName());
                    title = EventUtils.getEventTitle(lentaItem.getObj().getEventid1(), null, getActivity());
                    loc = new LatLng(lentaItem.getObj().getX(), lentaItem.getObj().getY());
                    EventData eventData = new EventData();
                    eventData.setData(lentaItem.getObj());
                    eventData.setTime(lentaItem.getTime());
                    eventData.setType(0);
                    adapter.add(eventData);
                } else if (lentaItem.getType() == 1) {
                    resId = ValuesItemUtils.getIconRes(lentaItem.getObj(), getActivity());
                    title = ValuesItemUtils.getTitle(lentaItem.getObj(), getActivity());
                    // A values item gets a location only when both coordinates are set; they are
                    // divided by 1,000,000, so a stored 55750000 becomes 55.75.
                    if (lentaItem.getObj().getValues().getX() != null && lentaItem.getObj().getValues().getY() != null) {
                        loc = new LatLng(lentaItem.getObj().getValues().getX() / 1000000f, lentaItem.getObj().getValues().getY() / 1000000f);
                    }
                    ValuesItemData valuesData = new ValuesItemData();
                    valuesData.setData(lentaItem.getObj());
                    valuesData.setTime(lentaItem.getTime());
                    valuesData.setType(1);
                    adapter.add(valuesData);
                }
                // Items without a location stay in the list but get no marker. id only advances
                // when a marker is added, so markers are numbered consecutively from 3.
                if (loc != null) {
                    mapFragment.addMarker(id++, resId > 0 ? ContextCompat.getDrawable(getContext(), resId) : null,
                            title, loc, true, 0f, false);
                }
            }
        }
        // Added last, after the finish item and every list item.
        TrackStartItem startItem = new TrackStartItem();
        startItem.setTime(track.getPoints().get(0).getDtime());
        startItem.setType(2);
        startItem.setAlarm(track.isAlarm());
        adapter.add(startItem);
        adapter.notifyDataSetChanged();
    }

    private void updateTrackRoute() {
        // Same early return as updateLentaMarkers when the track is missing or empty.
        track =(WsTrack) application.getDataStore().getCurrentTracks().get(device.getId());
        if(track == null || track.getPoints() == null) return;
        if (track.getPoints().isEmpty()) return;
        try {
            // Sorts the stored list itself, oldest time first. Points that are null or have no
            // time compare as smaller than any timed point, so they end up at the front.
            Collections.sort(track.getPoints(), (o1, o2) -> {
                if(o1 != null && o1.getDtime() != null) {
                    if(o2 != null && o2.getDtime() != null) {
                        return Long.compare(o1.getDtime(), o2.getDtime());
                    } else {
                        return 1;
                    }
                } else {
                    if (o2 == null || o2.getDtime() == null) return 0;
                    return -1;
                }
            });
        } catch (Exception e) {
            // A sort failure is only logged; drawing goes on with the points in their current
            // order.
            Timber.e(e);
        }
        routePoints.clear();
        for (WsTrackPoint point : track.getPoints()) {
            routePoints.add(new LatLng(point.getX(), point.getY()));
        }

        // Each pair's first value and the constant 10 are passed to addPolyline as they are. The
        // map is cleared first, so earlier lines are not drawn twice.
        List<Pair<Integer, List<WsTrackPoint>>> segments = TrackUtils.splitSegments(
                track.getPoints(),
                track.isAlarm(),
                getActivity());
        mapFragment.clear();
        for (Pair<Integer, List<WsTrackPoint>> segment : segments) {
            List<LatLng> positions = new ArrayList<>();
            for (WsTrackPoint point : segment.second) {
                positions.add(new LatLng(point.getX(), point.getY()));
            }
            mapFragment.addPolyline(segment.first, 10, positions);
        }
        // Marker 0 goes on the first sorted point, marker 1 on the last.
        mapFragment.addMarker(0, ContextCompat.getDrawable(getContext(), 2131231720),
                getString(2131821422), routePoints.get(0), false, 0f, false);

        // The end marker is turned by the last status's rotation, or 0 when the device has no
        // stored status.
        float rotation = 0;
        if (device.existLastStatus()) {
            rotation = ((float) device.getLastStatus().getRot());
        }
        mapFragment.addMarker(1,
                ContextCompat.getDrawable(getContext(), (ThemeUtils.resolveAttr(2130968865, getContext()))),
                getString(2131821430), routePoints.get(routePoints.size() - 1), true, rotation, true);

        // The view is fitted to the whole route only while isCameraMoved reports false.
        if (!mapFragment.isCameraMoved()) {
            mapFragment.moveCamera(true, 100, 14, routePoints.toArray(new LatLng[routePoints.size()]));
        }
    }

    /**
     * Must run before either update method, since both use the adapter and the map fragment set up
     * here.
     */
    public void setupMap() {
        adapter = new TrackLentaAdapter(getActivity());
        // The adapter is told whether the device is currently in evacuation mode.
        adapter.setEvacuating(application.getDataStore().getDeviceMode(device.getId()) == DeviceMode.EVACUATING);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TrackLentaItem item = adapter.getItem(position);
            LatLng loc = null;
            // Type 0 uses the event's raw coordinates and type 1 the scaled values coordinates.
            // For type 2, position 0 is the finish item added first, so it jumps to the last route
            // point, and any other type-2 row jumps to the first.
            if (item.getType() == 0) {
                loc = new LatLng(item.getData().getX(), item.getData().getY());
            } else if (item.getType() == 1) {
                if (item.getData().getValues().getX() != null && item.getData().getValues().getY() != null) {
                    loc = new LatLng(item.getData().getValues().getX() / 1000000f, item.getData().getValues().getY() / 1000000f);
                }
            } else if (item.getType() == 2 && routePoints.size() > 0) {
                loc = position == 0 ? routePoints.get(routePoints.size() - 1) : routePoints.get(0);
            }
            // After a jump the camera is locked.
            if (loc != null) {
                mapFragment.moveCamera(true, 200, 14, loc);
                mapFragment.setCameraLocked(true);
            }
        });

        // Looked up in the child fragment manager only when not found yet; later calls reuse it.
        if(mapFragment == null) {
            mapFragment = (MapFragment_) getChildFragmentManager().findFragmentById(2131296762);
        }
        mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
            @Override
            public void onMapClick(LatLng loc) {

            }

            @Override
            public void onMarkerClick(int id) {

            }

            // Once the map is ready, unlocks the camera and fits it to the current route points.
            @Override
            public void onMapReady() {
                if(routePoints == null) return;
                mapFragment.setCameraLocked(false);
                mapFragment.moveCamera(true, 100, 14, routePoints.toArray(new LatLng[routePoints.size()]));
            }
        });
    }

    /**
     * Does nothing unless the host activity implements ScreenView.
     */
    public void onBackRequested() {
        if (getActivity() instanceof ScreenView)
            ((ScreenView) getActivity()).navigateBack();
    }

    @Subscribe
    public void onCurrentTrackLentaUpdated(CurrentTrackLentaUpdated event) {
        // Events for other devices are ignored.
        if (event.getId() != device.getId()) return;
        updateLentaMarkers();
    }

    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated event) {
        // The route is updated first, so the points are sorted before the list reads the start and
        // finish times.
        if (event.getId() != device.getId()) return;
        updateTrackRoute();
        updateLentaMarkers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws only when a track is already stored for this device; otherwise it waits for a bus
        // update.
        if (application.getDataStore().getCurrentTracks().containsKey(device.getId())) {
            track = (WsTrack) application.getDataStore().getCurrentTracks().get(device.getId());
            updateTrackRoute();
            updateLentaMarkers();
        }
    }
}
