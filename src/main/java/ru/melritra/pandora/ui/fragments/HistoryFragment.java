/*
 * Keeps the device's feed in items, the one list that the rows, row clicks and detail intents all
 * index into. onResume fetches the whole feed through EventSource and replaces items. A
 * LastEventUpdated for this device inserts its item at the front. Both paths then rebuild every
 * adapter row from items through row. A NeedTryAgain naming EventSource repeats the load. A row
 * click picks the detail screen by item type and event id. It passes the item as JSON, or for a
 * trip the trip plus the non-trip items timed within it.
 */
package ru.melritra.pandora.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivity_;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivity_;
import ru.melritra.pandora.ui.history.NavEventDetailActivity_;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivity_;
import ru.melritra.pandora.ui.history.TrackEventDetailActivity_;
import unnamed.EventData;
import unnamed.EventSource;
import unnamed.ServiceEventData;
import unnamed.TrackEventsAdapter;
import unnamed.TrackLentaItem;
import unnamed.TrackListItem;

/**
 * History page of the device: its event feed from the server, newest first, with the events that
 * arrive live added on top. A row opens its detail screen; the button opens the current track.
 */
public class HistoryFragment extends BaseFragment {

    private final Gson gson = new Gson();
    /**
     * Adapter positions equal indexes here only because show adds one row per item in the same
     * order.
     */
    private final List<LentaItem> items = new ArrayList<>();
    private EventSource eventSource;
    private TrackEventsAdapter<TrackLentaItem> adapter;
    /**
     * Read once in onCreate; when it is null, load and the live handler do nothing, so the list
     * stays empty.
     */
    private Device device;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventSource = new EventSource();
        device = application.getDataStore().getCurrentDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        view.findViewById(R.id.track).setOnClickListener(v -> startActivity(CurrentTrackActivity_.intent(getActivity()).get()));
        adapter = new TrackEventsAdapter<>(getActivity());
        ListView list = view.findViewById(R.id.list);
        list.setEmptyView(view.findViewById(R.id.empty));
        list.setAdapter(adapter);
        // position indexes items directly; this holds because show rebuilds the adapter from items
        // after every change.
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(detailIntent(getActivity(), items.get(position))));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches the full feed, replacing any items inserted live since the
        // previous load.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EventSource made in onCreate is released only here, once the fragment is destroyed,
        // not on each pause.
        eventSource.unsubscribe();
    }

    private void load() {
        if (device == null) return;
        eventSource.loadLenta(device.getId(), lenta -> {
            // The feed replaces rather than merges; a null feed leaves the list empty.
            items.clear();
            if (lenta != null) items.addAll(lenta);
            show();
        });
    }

    private void show() {
        // Rebuilding all rows, rather than inserting one, keeps adapter positions matching items
        // after an insert at index 0.
        adapter.clear();
        for (LentaItem item : items) {
            adapter.add(row(item));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onLastEventUpdated(LastEventUpdated event) {
        // Events for another device, or without an item, are ignored.
        if (device == null || event.getDevId() != device.getId() || event.getItem() == null) return;
        // Index 0 keeps the newest-first order of the loaded feed.
        items.add(0, event.getItem());
        show();
    }

    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Only retries that name EventSource reload this list.
        if (EventSource.class.getName().equals(event.getInteractorClassName())) load();
    }

    /**
     * The screen that shows a feed item: an alarm event's, or for events 220 and 250 the status
     * (tags, key fobs, relays) and navigation ones; a service event's; a trip's.
     */
    public static Class<?> detailScreen(LentaItem item) {
        // Service and trip items are chosen by type alone; every other type falls through to the
        // event-id checks.
        switch (item.getType()) {
            case PandoraConstants.LENTA_HISTORY_SERVICE_EVENT_TYPE:
                return DeviceServiceEventDetailActivity_.class;
            case PandoraConstants.LENTA_HISTORY_TRACK_EVENT_TYPE:
                return TrackEventDetailActivity_.class;
            default:
                // A null event id skips both checks and opens the general device event screen.
                Integer eventId = item.getObj().getEventid1();
                if (eventId != null && eventId == PandoraConstants.DEVICE_EVENT_STATUS_BT_ID) {
                    return StatusBTEventDetailActivity_.class;
                }
                if (eventId != null && eventId == PandoraConstants.DEVICE_EVENT_NAV_POINT_ID) {
                    return NavEventDetailActivity_.class;
                }
                return DeviceEventDetailActivity_.class;
        }
    }

    /**
     * The detail screen of an item with its data: the event in EVENT_EXTRA, or a trip in
     * TRACK_EXTRA with the feed's events during it in EVENTS_EXTRA.
     */
    private Intent detailIntent(Context context, LentaItem item) {
        // device is non-null here because rows exist only after load or the live handler, and both
        // return early without a device.
        Intent intent = new Intent(context, detailScreen(item)).putExtra(PandoraConstants.DEVICE_ID_EXTRA, device.getId());
        // A non-trip item carries the same row object the list shows, serialised by Gson.
        if (item.getType() != PandoraConstants.LENTA_HISTORY_TRACK_EVENT_TYPE) {
            return intent.putExtra(PandoraConstants.EVENT_EXTRA, gson.toJson(row(item)));
        }
        LentaEvent track = item.getObj();
        List<TrackListItem> events = new ArrayList<>();
        for (LentaItem other : items) {
            // The time bounds are inclusive: for a trip from 1000 to 2000, items at 1000 and at
            // 2000 are included. Items without a time, and other trips, are skipped.
            if (other.getType() != PandoraConstants.LENTA_HISTORY_TRACK_EVENT_TYPE && other.getTime() != null
                    && other.getTime() >= track.getStart() && other.getTime() <= track.getEnd()) {
                events.add(row(other));
            }
        }
        return intent.putExtra(PandoraConstants.TRACK_EXTRA, gson.toJson(track))
                .putExtra(PandoraConstants.EVENTS_EXTRA, gson.toJson(events));
    }

    private static TrackLentaItem row(LentaItem item) {
        // Event items get EventData and service items ServiceEventData; any other type, trips
        // included, gets TripItem.
        TrackLentaItem row = item.getType() == PandoraConstants.LENTA_HISTORY_EVENT_TYPE ? new EventData()
                : item.getType() == PandoraConstants.LENTA_HISTORY_SERVICE_EVENT_TYPE ? new ServiceEventData() : new TripItem();
        row.setType(item.getType());
        row.setTime(item.getTime());
        // Every item needs a non-null obj, since both isAlarm here and the title and detail code
        // read it.
        row.setAlarm(item.getObj().isAlarm());
        row.setData(item.getObj());
        return row;
    }

    /**
     * A trip's row: its length.
     */
    private static class TripItem extends TrackLentaItem {

        @Override
        public String getTitle(Context context) {
            // A trip without a length shows 0.0; the number has one decimal in the default locale,
            // e.g. 12.34 gives "12.3" followed by the km string.
            double km = getData().getLen() != null ? getData().getLen() : 0;
            return context.getString(R.string.track_item, String.format(Locale.getDefault(), "%.1f %s", km, context.getString(R.string._km)));
        }

        @Override
        public int getIconRes(Context context) {
            return R.drawable.ic_track_start;
        }
    }

    public static class Builder extends FragmentBuilder<Builder, HistoryFragment> {
        @Override
        public HistoryFragment build() {
            HistoryFragment fragment = new HistoryFragment();
            // The builder's collected arguments become the fragment's arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
