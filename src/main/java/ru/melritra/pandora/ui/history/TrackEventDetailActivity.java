/*
 * Shows one recorded track: a summary, start and end addresses, colored map lines and a list of
 * the events along it. setupToolbar is the entry point and needs the interactors injected in
 * onCreate first. It parses the LentaEvent from trackJson and the event list from eventsJson,
 * fills the summary and resolves both addresses, then asks TrackInteractor for the points behind a
 * progress dialog. onTrackLoaded sorts the points, draws segments and start/end markers, fits the
 * camera and calls buildEventList, which fills the list and adds a marker per located event. Map
 * marker ids are 1 for the start, 2 for the end, and 3 upward for events.
 */
package ru.melritra.pandora.ui.history;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.common.TrackParam;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.model.domains.types.Track;
import ru.melritra.pandora.model.domains.types.TrackPoint;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import ru.melritra.pandora.ui.fragments.MapFragment_;

import unnamed.AddressResolver;
import unnamed.DateFormatter;
import unnamed.EventData;
import unnamed.EventUtils;
import unnamed.LocationChecker;
import unnamed.StatusEventItem;
import unnamed.StatusEventUtils;
import com.squareup.otto.Subscribe;
import unnamed.ThemeUtils;
import unnamed.TrackEndItem;
import unnamed.TrackEventsAdapter;
import unnamed.TrackInteractor;
import unnamed.TrackListItem;
import unnamed.TrackSegmentUtils;
import unnamed.TrackStartItem;
import com.google.gson.reflect.TypeToken;

public class TrackEventDetailActivity extends BaseActivity {

    TextView startTimeView;

    TextView startAddressView;

    TextView endTimeView;

    TextView endAddressView;

    TextView durationView;

    TextView speedView;

    TextView distanceView;

    ListView listView;

    /**
     * Created in setupToolbar and shown while the track loads. Loading, errors and onPause all
     * dismiss it.
     */
    private ProgressDialog progressDialog;

    TrackInteractor trackInteractor;

    AddressResolver geoInteractor;

    /**
     * JSON array of TrackListItem values, set from the intent by the subclass before setupToolbar
     * parses it.
     */
    String eventsJson;

    /**
     * JSON of one LentaEvent. It supplies the times, coordinates, summary values, closed flag and
     * id used to request the points.
     */
    String trackJson;

    /**
     * Both are parsed in setupToolbar, and every later step reads them.
     */
    private List<TrackListItem> trackEvents;
    private LentaEvent event;

    private TrackEventsAdapter adapter;

    /**
     * Every loaded point sorted by timestamp. It stays empty until onTrackLoaded runs, and the
     * list click handler checks for that.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Looked up by id in setupToolbar only when still null.
     */
    private MapFragment_ mapFragment;

    /**
     * Fills the adapter in display order: the end item, then each event in trackEvents order, then
     * the start item. Events with coordinates also get map markers.
     */
    private void buildEventList() {
        adapter.clear();
        TrackListItem event_ = new TrackEndItem();
        event_.setTime(event.getEnd());
        event_.setType(2);
        event_.setAlarm(event.isAlarm());
        adapter.add(event_);

        // Event marker ids start after the start (1) and end (2) markers and grow only when a
        // marker is added. With three events where the middle one has no coordinates, the ids are
        // 3 and 4.
        int i=3;
        for (TrackListItem evt : trackEvents) {
            int resId = 0;
            String text = null;
            LatLng position = null;
            // Type 0 items carry coordinates directly. Type 1 items keep them under values as
            // integers scaled by a million, so 55750000 becomes 55.75. Items of any other type get
            // neither a row nor a marker.
            if (evt.getType() == 0) {
                resId = EventUtils.getIconRes(evt.getEvent(), this);
                text = EventUtils.getTitle(evt.getEvent().getEventid1(), null, this);
                position = new LatLng(evt.getEvent().getX(), evt.getEvent().getY());
                TrackListItem model = new EventData();
                model.setEvent(evt.getEvent());
                model.setTime(evt.getTime());
                model.setType(0);
                adapter.add(model);
            } else if (evt.getType() == 1) {
                resId = StatusEventUtils.getIconRes(evt.getEvent(), this);
                text = StatusEventUtils.getTitle(evt.getEvent(), this);
                position = (evt.getEvent().getValues().getX() != null && evt.getEvent().getValues().getY() != null)
                        ? new LatLng(evt.getEvent().getValues().getX().longValue() / 1E06F, evt.getEvent().getValues().getY().longValue() / 1E06F)
                        : null;
                TrackListItem model = new StatusEventItem();
                model.setEvent(evt.getEvent());
                model.setTime(evt.getTime());
                model.setType(1);
                adapter.add(model);
            }
            // A resId of 0 means no icon was found, so the marker gets a null drawable.
            if (position != null) {
                mapFragment.addMarker(i++, resId > 0 ? ContextCompat.getDrawable(this, resId) : null, text, position, true, 0f, false);
            }
        }

        // The start item goes last, so the list reads end first and start last. The click handler
        // in setupToolbar depends on that order.
        TrackListItem event2 = new TrackStartItem();
        event2.setTime(event.getStart());
        event2.setType(2);
        event2.setAlarm(event.isAlarm());
        adapter.add(event2);

        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the summary text from the parsed event: rounded speed, distance and elapsed time.
     */
    private void showSummary() {
        speedView.setText(String.format("%d %s", Math.round(event.getSpeed()), getString(2131821124)));
        // When the rounded length is positive it is shown with one label; otherwise the length is
        // shown times 1000 with the other label. For example, 2.6 shows 3, while 0.4 rounds to 0
        // and so shows 400.
        distanceView.setText(String.format("%d %s", Math.round(event.getLen())>0 ? Math.round(event.getLen()) : Math.round(event.getLen()*1000), getString(Math.round(event.getLen())>0 ? 2131821123 : 2131821137)));
        // The end-minus-start difference is multiplied by 1000 before DateFormatter formats it as
        // HH:mm.
        durationView.setText(DateFormatter.format((event.getEnd() - event.getStart())*1000, "HH:mm", true));
    }

    /**
     * Success callback for TrackInteractor. It draws the track on the map and then builds the
     * event list.
     */
    public void onTrackLoaded(Track track) {
        // Dismissed before the empty check, so the dialog closes even when no points arrive. In
        // that case nothing is drawn and the list stays unbuilt.
        progressDialog.dismiss();

        if (track.getItems().size() == 0) { return; }

        // Сортируем точки по порядку
        Collections.sort(track.getItems(), (o1, o2) -> {
            // Null items and items without a timestamp sort first. Two timestamps are compared
            // with equals because they are objects that can be null, and == would compare
            // identity.
            if ((o1 == null || o1.getTs() == null) && (o2 == null || o2.getTs() == null)) {
                return 0;
            }
            if (o1 == null || o1.getTs() == null) {
                return -1;
            } else if (o2 == null || o2.getTs() == null) {
                return 1;
            } else if (o1.getTs() < o2.getTs()) {
                return -1;
            } else {
                return o1.getTs().equals(o2.getTs()) ? 0 : 1;
            }
        });

        // Holds every sorted point; the start and end markers take the first and last of these.
        for (TrackPoint t : track.getItems()) {
            points.add(new LatLng(t.getX(), t.getY()));
        }

        // Each pair holds a color and its run of points, drawn as a polyline of width 10. The same
        // points are collected to fit the camera.
        List<Pair<Integer, List<TrackPoint>>> segments = TrackSegmentUtils.splitByColor(track.getItems(), track.isAlarm(), this);
        List<LatLng> cameraChangePoints = new ArrayList<>();
        for (Pair<Integer, List<TrackPoint>> segment : segments) {
            List<LatLng> pathPoints = new ArrayList<>();
            for (TrackPoint t : segment.second) {
                pathPoints.add(new LatLng(t.getX(), t.getY()));
                cameraChangePoints.add(new LatLng(t.getX(), t.getY()));
            }
            mapFragment.addPolyline(segment.first, 10, pathPoints);
        }

        // Стартовая точка
        mapFragment.addMarker(1, ContextCompat.getDrawable(this, 2131231720),
                getString(2131821422), points.get(0), false, 0f, false);

        // Length of the last step. It stays 0 when the track has a single point.
        double distToEnd = 0f;
        if (points.size() > 1) {
            distToEnd = LocationChecker.distanceBetween(points.get(points.size() - 2), points.get(points.size() - 1));
        }

        // Конечная точка (закрыто или не закрыто)
        mapFragment.addMarker(2,
                ContextCompat.getDrawable(this, ThemeUtils.resolveAttr(event.getClosed() == 1 ? R.attr.iconTrackClosed : R.attr.iconTrackFinish, this)),
                getString(event.getClosed() == 1 ? 2131821430 : 2131820819),
                points.get(points.size() - 1),
                event.getClosed()==0,
                (float)(event.getClosed()==0?distToEnd:0), event.getClosed()==0);

        // Fits the camera around all segment points, then builds the list so the event markers
        // join the map.
        mapFragment.moveCamera(true, 100, 14, cameraChangePoints.toArray(new LatLng[cameraChangePoints.size()]));
        buildEventList();
    }

    /**
     * Called by the subclass after views are bound. It drives the whole screen.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Without a selected device it returns before anything is set up, including
        // progressDialog.
        if (!ensureDeviceSelected())
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821326));

        // A TypeToken is needed so Gson knows the list's element type.
        Type listType = new TypeToken<List<TrackListItem>>() {}.getType();
        trackEvents = jsonParser.fromJson(eventsJson, listType);
        event = jsonParser.fromJson(trackJson, LentaEvent.class);

        adapter = new TrackEventsAdapter(this);
        adapter.setAlarm(event.isAlarm());
        listView.setAdapter(adapter);
        // Moves the camera to the clicked row's location, using the same coordinate rules as
        // buildEventList.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            TrackListItem sw = adapter.getItem(i);
            LatLng point = null;
            if (sw.getType() == 0) {
                point = new LatLng(sw.getEvent().getX(), sw.getEvent().getY());
            } else if (sw.getType() == 1) {
                if (sw.getEvent().getValues().getX() != null && sw.getEvent().getValues().getY() != null) {
                    point = new LatLng(sw.getEvent().getValues().getX().longValue() / 1E06F, sw.getEvent().getValues().getY().longValue() / 1E06F);
                }
            } else if (sw.getType() == 2 && points.size() > 0) {
                // Type 2 rows are the end item at index 0 and the start item at the bottom. So
                // index 0 maps to the last point and the other type 2 row maps to the first.
                point = i == 0 ? points.get(points.size() - 1) : points.get(0); // Инвертируем для первой и последней точки
            }

            if (point != null) {
                mapFragment.moveCamera(true, 70, 14, point);
            }
        });

        setTitle(currentDevice.getName());

        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.map2);
        }

        startTimeView.setText(String.format("%s: %s", getString(2131821422), DateFormatter.format(event.getStart()*1000, "dd MMMM yyyy  HH:mm", true)));
        endTimeView.setText(String.format("%s: %s", getString(event.getClosed() == 1 ? 2131821430 : 2131820819), DateFormatter.format(event.getEnd()*1000, "dd MMMM yyyy  HH:mm", true)));

        // When the map is ready, the camera is fitted to every point, with setTouched(false)
        // called first.
        mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
            @Override
            public void onButtonClick(int buttonId) {
            }

            @Override
            public void onMapReady() {
                if (points == null)
                    return;

                mapFragment.setTouched(false);
                mapFragment.moveCamera(true, 100, 14, points.toArray(new LatLng[points.size()]));
            }

            @Override
            public void onMapClick(LatLng point) {
            }
        });

        showSummary();

        // Both addresses are resolved asynchronously and written into their views by callback. The
        // stored coordinates are divided by a million first.
        geoInteractor.resolveAddress(event.getStart_x()/ 1000000., event.getStart_y()/ 1000000., s-> startAddressView.setText(s));
        geoInteractor.resolveAddress(event.getEnd_x()/ 1000000., event.getEnd_y()/ 1000000., s-> endAddressView.setText(s));

        progressDialog.show();

        // On success onTrackLoaded runs; on failure only the dialog is dismissed.
        trackInteractor.execute(new TrackParam(currentDevice.getId(), event.getId()),
                this::onTrackLoaded, (x)-> progressDialog.dismiss());
    }

    @Override
    public void onErrorPrepared() {
        super.onErrorPrepared();

        progressDialog.dismiss();
    }

    /**
     * Injection happens after super.onCreate but before the subclass sets the layout, so both
     * interactors exist when setupToolbar runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the pending track request and address lookups, so their callbacks do not touch
        // this activity after it is destroyed.
        super.onDestroy();

        trackInteractor.unsubscribe();
        geoInteractor.dispose();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Reacts only when the retry names TrackInteractor. this.event is the parsed track, not
        // the parameter. The retry passes only a success callback.
        if (event.getInteractorClassName().equals(TrackInteractor.class.getName())) {
            progressDialog.show();

            trackInteractor.execute(new TrackParam(currentDevice.getId(), this.event.getId()),
                    this::onTrackLoaded);
        }
    }

    @Override
    public void onPause() {
        // Dismisses the dialog so it does not stay open while the activity is paused.
        super.onPause();

        progressDialog.dismiss();
    }
}
