/*
 * Shows live state for the selected device's current track: its length, speed, fuel, voltage,
 * temperatures, the address of its last point, and a status line for the device mode. Values come
 * from the session cache and the device's last status, and refreshTrack writes them into text
 * views that the subclass binds. setupToolbar runs once those views exist; it places the track
 * fragment, sets the status and title, and fills in data if a track is cached. Bus events re-run
 * refreshTrack for this device, and a switch to the STAYING mode raises a dialog whose OK closes
 * the screen.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.TankStatus;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.ui.fragments.TrackFragment;
import ru.melritra.pandora.ws.model.WsTrack;

import unnamed.AddressResolver;
import unnamed.DeviceMode;
import unnamed.FuelUnit;
import unnamed.ProtectionMode;
import unnamed.ScreenView;
import unnamed.ThemeColors;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

/**
 * Current tracking activity
 */
public class CurrentTrackActivity extends BaseActivity implements ScreenView {

    /**
     * Bound by the subclass's onViewChanged before setupToolbar runs, so they are null until the
     * layout is set.
     */
    TextView statusText, addressText, speedText, fuelText, voltageText, outTempText, engineTempText, cabinTempText, lengthText;

    /**
     * Turns coordinates into an address asynchronously and is released in onDestroy.
     */
    AddressResolver mapController;

    /**
     * Reads this device's cached track, so callers must make sure an entry exists, as setupToolbar
     * does with containsKey.
     */
    private void refreshTrack() {
        WsTrack track = sessionManager.getCache().getTracks().get(currentDevice.getId());

        // Lengths that round to at least one get the km suffix; smaller ones are scaled by 1000
        // and get the metre suffix. Example: 2.4 shows 2 km, 0.3 shows 300 m, and 0.5 rounds to 1
        // and so shows 1 km.
        if(track.getLength() != null)
            lengthText.setText(String.format("%d %s", Math.round(track.getLength()) > 0 ? Math.round(track.getLength()): Math.round(track.getLength() * 1000), getString(Math.round(track.getLength()) > 0 ? R.string._km: R.string._m)));

        // Length still shows without a last status, but every field below reads that status.
        if (!currentDevice.existLastStatus())
            return;
        // Speed text changes only when the track has a speed; the figure comes from the last
        // status and falls back to -- when that is null.
        if (track.getSpeed() != null) {
            speedText.setText(currentDevice.getLastStatus().getSpeed() != null ? String.format("%d %s", Math.round(currentDevice.getLastStatus().getSpeed()), getString(R.string._kph)): "--");
        }
        // The suffix is the litres string when the selected device's fuel unit is LITERS, and a
        // percent sign otherwise.
        String measure = sessionManager.getCache().getFuelUnit(sessionManager.getCache().getSelectedDevice().getId(), sessionManager.getCache().getSelectedDevice().getBluetoothAddress()) == FuelUnit.LITERS? getString(R.string._l):"%";
        Integer fuelLevel = 0;

        // Adds up every tank value, e.g. tanks of 20 and 15 give 35; with no tanks the total stays
        // 0.
        if(currentDevice.getLastStatus().getTanks() != null && currentDevice.getLastStatus().getTanks().size() > 0) {
            for (TankStatus tankStatus : currentDevice.getLastStatus().getTanks()) {
                fuelLevel = fuelLevel + tankStatus.getVal();
            }
        }
        // In CAN protection mode the status's own fuel figure is shown; any other mode shows the
        // tank sum.
        Integer fuel = sessionManager.getCache().getProtectionMode(sessionManager.getCache().getSelectedDevice().getId(), sessionManager.getCache().getSelectedDevice().getBluetoothAddress()) == ProtectionMode.CAN ? currentDevice.getLastStatus().getFuel() : fuelLevel;
        fuelText.setText(String.format("%d %s", fuel, measure));
        // A missing voltage prints as 0.0V, and there is one decimal place, so 12.46 shows 12.5V.
        voltageText.setText(String.format("%.1fV", currentDevice.getLastStatus().getVoltage() != null ? currentDevice.getLastStatus().getVoltage() : 0.0));
        // -128 marks a missing temperature reading
        outTempText.setText(currentDevice.getLastStatus().getOut_temp() != null && currentDevice.getLastStatus().getOut_temp() != -128 ? String.format("%d°C", currentDevice.getLastStatus().getOut_temp()) : "--°C");
        engineTempText.setText(currentDevice.getLastStatus().getEngine_temp() != null && currentDevice.getLastStatus().getEngine_temp() != -128 ? String.format("%d°C", currentDevice.getLastStatus().getEngine_temp()) : "--°C");
        cabinTempText.setText(currentDevice.getLastStatus().getCabin_temp() != null && currentDevice.getLastStatus().getCabin_temp() != -128 ? String.format("%d°C", currentDevice.getLastStatus().getCabin_temp()) : "--°C");

        // Without track points the address text is left as it was.
        if (track.getPoints() == null || track.getPoints().isEmpty()) return;
        // Resolves the last point's X and Y, and the callback writes the address once the lookup
        // completes.
        mapController.resolveAddress(track.getPoints().get(track.getPoints().size() - 1).getX(), track.getPoints().get(track.getPoints().size() - 1).getY(), install -> addressText.setText(install));
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Called from onViewChanged, so the views are bound by the time this runs.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // With no selected device it stops here, leaving the fragment, status and data unset.
        if(!ensureDeviceSelected())
            return;

        // executePendingTransactions runs the replace at once, so the TrackFragment is attached
        // before this method goes on.
        getSupportFragmentManager().beginTransaction().replace(R.id.trackContainer, TrackFragment.newInstance()).commit();
        getSupportFragmentManager().executePendingTransactions();
        // Neutral default status, which the next two checks replace for the MOVING and EVACUATING
        // modes.
        statusText.setText(2131820820);
        statusText.setTextColor(ContextCompat.getColor(this, ThemeColors.resolve(R.attr.colorPrimaryText, this)));
        if (sessionManager.getCache().getDeviceMode(currentDevice.getId()) == DeviceMode.MOVING) {
            statusText.setText(R.string.moving);
            statusText.setTextColor(ContextCompat.getColor(this, ThemeColors.resolve(R.attr.colorPrimaryText, this)));
        }
        if (sessionManager.getCache().getDeviceMode(currentDevice.getId()) == DeviceMode.EVACUATING) {
            statusText.setText(R.string.evacuating);
            // Evacuating is the only mode drawn in red.
            statusText.setTextColor(ContextCompat.getColor(this, R.color.Red));
        }
        setTitle(sessionManager.getCache().getDevice(currentDevice.getId()).getName());
        // Refreshes only when a track for this device is cached, because refreshTrack reads it
        // without a null check.
        if (sessionManager.getCache().getTracks().containsKey(currentDevice.getId()))
            refreshTrack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependency injection runs after the base onCreate, and the subclass has already loaded
        // the extras by this point.
        PandoraApplication.getAppComponent().inject(this);
    }

    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated sets) {
        // Updates for other devices are ignored.
        if(sets.getId() != currentDevice.getId())
            return;
        refreshTrack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the address resolver after the base teardown.
        mapController.dispose();
    }

    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        // Reacts only when this device enters STAYING, and isFinishing keeps a dialog off a
        // closing screen. The dialog cannot be cancelled, so its OK button, which finishes the
        // activity, is the only way out.
        if(currentDevice.getId() == event.getDevId() && event.getMode() == DeviceMode.STAYING && !isFinishing())
            new MaterialDialog.Builder(CurrentTrackActivity.this)
                    .title(R.string.info)
                    .cancelable(false)
                    .content(R.string.device_is_parked)
                    .positiveText(android.R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            CurrentTrackActivity.this.finish();
                        }
                    })
                    .build()
                    .show();

    }

}
