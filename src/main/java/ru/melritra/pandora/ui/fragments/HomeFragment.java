/*
 * Shows a device's name, motion mode, and latest voltage and speed, with a button to the current
 * track. device comes from DeviceControlFragment, and each place that uses it checks for null
 * first. The options menu is turned on only for the NAV8 device type, and its two items open that
 * device's settings screens. The mode is read from the data store on every resume and then kept
 * current by DeviceModeChanged. LastStatusUpdated for the same device rewrites the voltage and
 * speed line.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;
import ru.melritra.pandora.ui.nav08.Nav08CoordinatesSettingsActivity_;
import ru.melritra.pandora.ui.nav08.Nav08MainSettingsActivity_;

import unnamed.DeviceMode;

/**
 * Status page of a device that is not an alarm: its name, mode, voltage and speed, and a button
 * to its current track; a NAV-08's options menu opens its settings screens.
 */
public class HomeFragment extends DeviceControlFragment {

    private TextView statusText;
    private TextView infoText;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The menu is requested only when this is true, so onCreateOptionsMenu can inflate the
        // NAV8 menu without checking the type again.
        setHasOptionsMenu(device != null && PandoraConstants.NAV8_DEVICE_TYPE_STRING.equals(device.getType()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.nav08_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav08MainSettings) {
            startActivity(Nav08MainSettingsActivity_.intent(getActivity()).get());
            return true;
        }
        if (item.getItemId() == R.id.nav08CoordinatesSettings) {
            startActivity(Nav08CoordinatesSettingsActivity_.intent(getActivity()).get());
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(device != null ? device.getName() : null);
        // The event handlers below write into these, so they rely on the view having been created.
        statusText = view.findViewById(R.id.statusText);
        infoText = view.findViewById(R.id.infoText);
        view.findViewById(R.id.track).setOnClickListener(v -> startActivity(CurrentTrackActivity_.intent(getActivity()).get()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored mode on every resume, not only when a change event arrives.
        if (device != null) showMode(application.getDataStore().getDeviceMode(device.getId()));
    }

    private void showMode(DeviceMode mode) {
        // Only MOVING and EVACUATING have their own texts; any other mode, null included, shows as
        // parked.
        statusText.setText(mode == DeviceMode.MOVING ? R.string.moving
                : mode == DeviceMode.EVACUATING ? R.string.evacuating : R.string.device_is_parked);
    }

    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        // Mode changes for other devices are ignored.
        if (device != null && event.getDevId() == device.getId()) showMode(event.getMode());
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        AlarmStatus status = event.getStatus();
        if (device == null || event.getDevId() != device.getId() || status == null) return;
        // A missing voltage prints 0.0 and a missing speed "--"; speed is rounded. For example,
        // 12.34 and 47.6 give "12.3V  48" and then the kph string. The locale-default format may
        // print a comma instead of the decimal point.
        infoText.setText(String.format("%.1fV  %s %s", status.getVoltage() != null ? status.getVoltage() : 0.0,
                status.getSpeed() != null ? Math.round(status.getSpeed()) : "--", getString(R.string._kph)));
    }

    public static class Builder extends FragmentBuilder<Builder, HomeFragment> {
        @Override
        public HomeFragment build() {
            HomeFragment fragment = new HomeFragment();
            // The builder's collected arguments become the fragment's arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
