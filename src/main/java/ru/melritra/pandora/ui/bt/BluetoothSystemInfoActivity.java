/*
 * Shows the alarm's Bluetooth sub-devices grouped by kind, in a list with sticky headers. On
 * resume and on pull-to-refresh it sends one summary request per kind over the connected Bluetooth
 * service. Each summary response replaces its section, and each single-device telemetry response
 * replaces matching entries by id. Tapping a row requests that device's telemetry. The sections
 * list is shared between the activity and its adapter, which flattens it into row positions.
 */
package ru.melritra.pandora.ui.bt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.DmsSensorTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.KeychainTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryKeychainsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryMarkersTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryNavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRelaysTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRhmModuleTelemetryResponse;
import ru.melritra.pandora.services.BluetoothControlService;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.ByteUtils;
import unnamed.SummaryTelemetryRequest;
import unnamed.ZoneDevice;
import unnamed.ZoneTelemetryRequest;

/**
 * Lists the alarm's sub-devices by kind, read over Bluetooth; pull to refresh asks again and a tap
 * asks for the full telemetry of one device.
 */
public class BluetoothSystemInfoActivity extends BaseActivity {

    /**
     * Kinds in section order: index i of TYPES, TITLES and sections refers to the same kind, and
     * the summary handlers hard-code these indexes, markers 0 through DMS sensors 5.
     */
    private static final byte[] TYPES = {ProtocolConstants.DEVICE_MARKER_TYPE, ProtocolConstants.DEVICE_RELAY_TYPE,
            ProtocolConstants.DEVICE_KEYCHAIN_D800_TYPE, ProtocolConstants.DEVICE_NAV_035_TYPE,
            ProtocolConstants.DEVICE_RHM_TYPE, ProtocolConstants.DEVICE_DMS_100_TYPE};
    private static final int[] TITLES = {R.string.bt_markers, R.string.bt_relays, R.string.bt_keychains,
            R.string.bt_nav_modules, R.string.bt_rhm_modules, R.string.bt_dms_sensors};

    StickyListHeadersListView infoList;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * One list per kind, in TYPES order. setupToolbar fills it with empty lists so the adapter can
     * index every section before any reply arrives.
     */
    private final List<List<ZoneDevice>> sections = new ArrayList<>();
    private final InfoAdapter adapter = new InfoAdapter();

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Starts from the current size, so a second call adds no extra sections.
        for (int i = sections.size(); i < TYPES.length; i++) {
            sections.add(new ArrayList<>());
        }
        infoList.setAdapter(adapter);
        infoList.setOnItemClickListener((parent, view, position, id) -> {
            BluetoothControlService service = sessionManager.getBleService();
            // Requests go only over a connected service; otherwise the tap does nothing.
            if (service != null && service.isConnected()) {
                // Asks by the tapped row's device id; getItem maps the flat position to its
                // section and index.
                service.send(new ZoneTelemetryRequest(adapter.getItem(position).getId()));
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again on every resume, so coming back from another screen re-requests every kind.
        refresh();
    }

    private void refresh() {
        // The spinner is stopped at once; new rows appear as the responses arrive, not while the
        // indicator runs.
        swipeRefreshLayout.setRefreshing(false);
        BluetoothControlService service = sessionManager.getBleService();
        if (service != null && service.isConnected()) {
            // One request per kind, six in all. With no connected service nothing is sent and the
            // current lists stay.
            for (byte type : TYPES) {
                service.send(new SummaryTelemetryRequest(type));
            }
        }
    }

    private void show(int section, List<ZoneDevice> devices) {
        // Replaces the section with the response's own list; an empty list leaves that kind with
        // no rows and so no header.
        sections.set(section, devices);
        adapter.notifyDataSetChanged();
    }

    private void update(ZoneDevice device) {
        for (List<ZoneDevice> list : sections) {
            for (int i = 0; i < list.size(); i++) {
                // Ids are byte arrays, so Arrays.equals compares their contents. Every match in
                // every section is replaced, and a device not already listed is not added.
                if (Arrays.equals(list.get(i).getId(), device.getId())) {
                    list.set(i, device);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void OnSummaryMarkersTelemetryResponse(SummaryMarkersTelemetryResponse event) {
        // Section 0 is markers, matching TYPES[0] and TITLES[0]; the handlers below follow the
        // same order up to index 5.
        show(0, event.getMarkers());
    }

    public void OnSummaryRelaysTelemetryResponse(SummaryRelaysTelemetryResponse event) {
        show(1, event.getRelays());
    }

    public void OnSummaryKeychainsTelemetryResponse(SummaryKeychainsTelemetryResponse event) {
        show(2, event.getKeychains());
    }

    public void OnSummaryNavTelemetryResponse(SummaryNavTelemetryResponse event) {
        show(3, event.getNavs());
    }

    public void OnSummaryRhmModuleTelemetryResponse(SummaryRhmModuleTelemetryResponse event) {
        show(4, event.getModules());
    }

    public void OnSummaryDmsSensorsTelemetryResponse(SummaryDmsSensorsTelemetryResponse event) {
        show(5, event.getSensors());
    }

    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse event) {
        update(event.getMarker());
    }

    public void OnRelayTelemetryResponse(RelayTelemetryResponse event) {
        update(event.getRelay());
    }

    public void OnKeychainTelemetryResponse(KeychainTelemetryResponse event) {
        update(event.getKeychain());
    }

    public void OnNavTelemetryResponse(NavTelemetryResponse event) {
        update(event.getNav());
    }

    public void OnRhmModuleTelemetryResponse(RhmModuleTelemetryResponse event) {
        update(event.getModule());
    }

    public void OnDmsSensorTelemetryResponse(DmsSensorTelemetryResponse event) {
        update(event.getSensor());
    }

    private class InfoAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            // Total rows across all sections; headers are not rows and are drawn from getHeaderId.
            int count = 0;
            for (List<ZoneDevice> list : sections) {
                count += list.size();
            }
            return count;
        }

        @Override
        public ZoneDevice getItem(int position) {
            // Walks the sections subtracting each size. With sizes 2, 0 and 3, position 3 becomes
            // 1 after markers, stays 1 past the empty relays, and lands on keychains index 1. A
            // position past the end returns null.
            for (List<ZoneDevice> list : sections) {
                if (position < list.size()) {
                    return list.get(position);
                }
                position -= list.size();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The flat position serves as the id, so ids shift when an earlier section changes
            // size.
            return position;
        }

        @Override
        public long getHeaderId(int position) {
            // Same walk as getItem, but it returns the section index, which is both the header id
            // and the TITLES index; with sizes 2, 0 and 3, position 3 gives 2. Empty sections are
            // passed over because nothing is left in them.
            int section = 0;
            while (position >= sections.get(section).size()) {
                position -= sections.get(section++).size();
            }
            return section;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when given one, else inflates the platform's two-line item.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            // Battery voltage is divided by 1000f before formatting, so 3700 is passed as 3.7. The
            // connected, armed and alarm flags become yes or no strings.
            ZoneDevice device = getItem(position);
            // GSM details are appended only when an operator is present, as a space, the operator,
            // then cid/lac.
            String gsm = device.getGsmOperator() == null ? ""
                    : String.format(" %s %s/%s", device.getGsmOperator(), device.getGsmCid(), device.getGsmLac());
            ((TextView) view.findViewById(android.R.id.text1)).setText(ByteUtils.toHex(device.getId()));
            ((TextView) view.findViewById(android.R.id.text2)).setText(getString(R.string.bt_device_telemetry,
                    device.getBatteryVoltage() / 1000f, device.getSignalLevel(), yesNo(device.getState().isConnected()),
                    yesNo(device.getState().isArmed()), yesNo(device.getState().isAlarm())) + gsm);
            return view;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
            // The header id is the section index, so it picks that kind's title.
            view.setText(TITLES[(int) getHeaderId(position)]);
            return view;
        }

        private String yesNo(boolean value) {
            return getString(value ? R.string.yes : R.string.no);
        }
    }
}
