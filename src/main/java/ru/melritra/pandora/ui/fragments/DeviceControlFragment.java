/*
 * Lets the user switch the current device between automatic and network-only connection, and shows
 * which mode and link state is active in a status icon. The view fields are not assigned here;
 * subclasses bind them from their layouts, so every use checks for null. On each resume the
 * fragment reads the current device again, re-posts its cached last status on the bus, attaches
 * click handlers and redraws the icon. The two mode setters store the choice per device id, bind
 * or unbind the host activity's Bluetooth service, then close the menu and redraw.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;

import unnamed.BusProvider;
import unnamed.ConnectionType;
import com.jakewharton.rxbinding.view.RxView;
import unnamed.ThemeUtils;
import unnamed.UpdateSource;

public class DeviceControlFragment extends BaseFragment {
    /**
     * Stays null until a subclass binds its views, and again after it clears them, so each use
     * below is guarded.
     */
    ImageView    statusIcon;
    ConstraintLayout    statusContainer;
    FloatingActionMenu actionMenu;
    FloatingActionButton primaryFab;
    FloatingActionButton    secondaryFab;

    /**
     * Read from the data store in onCreate and again on every resume; onResume finishes the
     * activity when it is null.
     */
    protected Device device;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        device = application.getDataStore().getCurrentDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device is looked up again instead of trusting the one from onCreate, so a change of
        // current device is picked up on return.
        this.device = application.getDataStore().getCurrentDevice();
        // With no current device the host activity is closed, and the early return skips the code
        // below that reads the device.
        if (this.device == null) {
            getActivity().finish();
            return;
        }
        // Re-sends the stored status tagged as cache-sourced, so every bus subscriber gets it
        // again on each resume.
        if (device.existLastStatus())
            BusProvider.getInstance().post(new LastStatusUpdated(device.getId(), null, device.getLastStatus(), UpdateSource.CACHE));

        // The primary button selects automatic mode, the secondary one network mode, and a tap on
        // the status icon opens or closes the menu with animation.
        if (primaryFab != null) {
            RxView.clicks(primaryFab).subscribe(v -> DeviceControlFragment.this.setAutoMode());
        }
        if (secondaryFab != null) {
            RxView.clicks(secondaryFab).subscribe(v -> DeviceControlFragment.this.setNetworkMode());
        }
        if (statusIcon != null) {
            RxView.clicks(statusIcon).subscribe(v -> actionMenu.toggle(true));
        }
        updateStatusIcon();
    }

    /**
     * The host activity must be a BaseActivity for the cast; the mode is saved for this device id
     * before the service is bound.
     */
    protected void setAutoMode() {
        application.getDataStore().setConnectionType(device.getId(), ConnectionType.AUTO);
        ((BaseActivity) getActivity()).bindBluetoothService();
        actionMenu.close(true);
        updateStatusIcon();
    }

    /**
     * Same steps as setAutoMode, but the Bluetooth service is unbound.
     */
    protected void setNetworkMode() {
        application.getDataStore().setConnectionType(device.getId(), ConnectionType.NETWORK);
        ((BaseActivity) getActivity()).unbindBluetoothService();
        actionMenu.close(true);
        updateStatusIcon();
    }

    /**
     * Returns without drawing until both the container and the icon are bound.
     */
    protected void updateStatusIcon() {
        if (statusContainer == null) return;
        if (statusIcon == null) return;
        // The indicator is shown only for a device that has Bluetooth control and is not
        // Bluetooth-only. Network mode gets one icon; otherwise the icon depends on whether
        // Bluetooth is connected.
        if (device.hasBluetoothControl() && !device.isOnlyBluetoothControl()) {
            statusContainer.setVisibility(View.VISIBLE);
            if (application.getDataStore().getConnectionType(device.getId()) == ConnectionType.NETWORK)
                statusIcon.setImageResource(ThemeUtils.resolveAttr(2130968824, getContext()));
            else
                statusIcon.setImageResource((ThemeUtils.resolveAttr(device.isBluetoothConnected()
                        ? 2130968687 : 2130969384, getContext())));
        } else {
            statusContainer.setVisibility(View.GONE);
        }
    }
}
