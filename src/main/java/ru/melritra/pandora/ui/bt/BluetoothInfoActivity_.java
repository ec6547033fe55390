package ru.melritra.pandora.ui.bt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.album.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.ui.views.DeviceZoneView;

import unnamed.he0;
import unnamed.me0;
import unnamed.ne0;
import unnamed.oe0;
import unnamed.vz;

/**
 * Binds the views and loads launch extras for BluetoothInfoActivity. Launch it through
 * intent(context).
 */
public final class BluetoothInfoActivity_ extends BluetoothInfoActivity implements me0, ne0 {
    /**
     * These keys match BluetoothDevicesActivity_ word for word, so extras pass between the two
     * screens unchanged.
     */
    public static final String DEVICE_ID_EXTRA = "ru.melritra.pandorattc.DEVICE_ID_EXTRA";
    public static final String NEED_EXIT_EXTRA = "ru.melritra.pandorattc.NEED_EXIT_EXTRA";
    public static final String SELECTED_MENU_EXTRA = "ru.melritra.pandorattc.SELECTED_MENU_EXTRA";
    private final oe0 injector;

    public static class InfoActivityBuilder extends he0<InfoActivityBuilder> {
        /**
         * getActivity() is null for a detached fragment, so build from an attached one only.
         */
        public InfoActivityBuilder(Fragment supportFragment) {
            super(supportFragment.getActivity(), BluetoothInfoActivity_.class);
        }

        public InfoActivityBuilder(Context context) {
            super(context, BluetoothInfoActivity_.class);
        }
    }

    public static InfoActivityBuilder intent(Context context) {
        return new InfoActivityBuilder(context);
    }

    public BluetoothInfoActivity_() {
        this.injector = new oe0();
    }

    private void initBundle(Bundle bundle) {
        // Runs before super.onCreate so the extras are loaded before the base class starts.
        oe0.a((ne0) this);
        loadExtras();
    }

    /**
     * An absent key leaves its field unchanged, including when setIntent reloads extras.
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(SELECTED_MENU_EXTRA)) {
                this.selectedMenuItem = extras.getInt(SELECTED_MENU_EXTRA);
            }
            if (extras.containsKey(NEED_EXIT_EXTRA)) {
                this.needExit = extras.getBoolean(NEED_EXIT_EXTRA);
            }
            if (extras.containsKey(DEVICE_ID_EXTRA)) {
                // The cast needs a Long. Any other Serializable throws ClassCastException.
                this.lastPausedAt = (Long) extras.getSerializable(DEVICE_ID_EXTRA);
            }
        }
    }

    @Override
    public <T extends View> T a(int i) {
        return findViewById(i);
    }

    @Override
    public void a(me0 viewFinder) {
        this.toolbar = (Toolbar) viewFinder.a(2131297080);
        // zoneView and pulsator must be assigned before afterViews, which uses both.
        this.zoneView = (DeviceZoneView) viewFinder.a(2131297169);
        this.pulsator = (PulsatorLayout) viewFinder.a(2131296890);
        afterViews();
    }

    @Override
    @vz
    public void OnBleDisconnected(BleDisconnected bleDisconnected) {
        super.OnBleDisconnected(bleDisconnected);
    }

    @Override
    @vz
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse markerTelemetryResponse) {
        super.OnMarkerTelemetryResponse(markerTelemetryResponse);
    }

    @Override
    @vz
    public void OnRelayTelemetryResponse(RelayTelemetryResponse relayTelemetryResponse) {
        super.OnRelayTelemetryResponse(relayTelemetryResponse);
    }

    @Override
    @vz
    public void OnSummaryTelemetryResponse(SummaryTelemetryResponse summaryTelemetryResponse) {
        super.OnSummaryTelemetryResponse(summaryTelemetryResponse);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The oe0 returned here goes back to oe0.a after super.onCreate. Keep the two calls around
        // initBundle and super.onCreate.
        oe0 previous = oe0.a(this.injector);
        initBundle(bundle);
        super.onCreate(bundle);
        oe0.a(previous);
        // The setContentView override passes this activity to the injector once the layout is set.
        setContentView(2131492899);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558403, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @vz
    public void onDeviceServiceCreated(DeviceServiceCreated deviceServiceCreated) {
        super.onDeviceServiceCreated(deviceServiceCreated);
    }

    @Override
    @vz
    public void onDeviceServiceDestroyed(DeviceServiceDestroyed deviceServiceDestroyed) {
        super.onDeviceServiceDestroyed(deviceServiceDestroyed);
    }

    @Override
    @vz
    public void onErrorEvent(ErrorEvent errorEvent) {
        super.onErrorEvent(errorEvent);
    }

    @Override
    @vz
    public void onErrorTokenEvent(ErrorToken errorToken) {
        super.onErrorTokenEvent(errorToken);
    }

    @Override
    @vz
    public void onLastStatusUpdated(LastStatusUpdated lastStatusUpdated) {
        super.onLastStatusUpdated(lastStatusUpdated);
    }

    @Override
    @vz
    public void onNeedTryAgain(NeedTryAgain needTryAgain) {
        super.onNeedTryAgain(needTryAgain);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.info) {
            openSystemInfo();
            // Consumed here; other items go to the base class.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    @vz
    public void onSettingsNotSaved(SettingsNotSaved settingsNotSaved) {
        super.onSettingsNotSaved(settingsNotSaved);
    }

    @Override
    @vz
    public void onSettingsSaved(SettingsSaved settingsSaved) {
        super.onSettingsSaved(settingsSaved);
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        // Every overload does this, so the content view can be set through any of them.
        this.injector.a((me0) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.a((me0) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injector.a((me0) this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Only keys present in the new intent overwrite earlier values.
        loadExtras();
    }
}
