/*
 * Gives the shared device screen a concrete layout and binds its views by id once that layout
 * exists. onCreate makes this instance's notifier current while it registers itself. onCreateView
 * keeps the root view, onViewCreated triggers onViewChanged, and onViewChanged assigns the fields,
 * attaches the two button listeners and calls initViews. Bluetooth and device-state callbacks are
 * passed to the base handlers through UiThreadExecutor. onDestroyView clears the root view and
 * every bound field.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.hookedonplay.decoviewlib.DecoView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.R;

import org.androidannotations.api.UiThreadExecutor;
import com.squareup.otto.Subscribe;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class DeviceStatusFragment extends DeviceBaseFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every id lookup goes through it.
     */
    private View    rootView;
    /**
     * Owned by this instance and notified once per created view, which runs onViewChanged.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Registers with whichever notifier is current, so it has to run while onCreate has viewBinder
     * installed.
     */
    private void initFragment(final Bundle savedInstaceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * build() makes a new DeviceStatusFragment carrying the builder's arguments, typed as
     * DeviceBaseFragment.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    @Subscribe
    public void OnBleDisconnected(final BleDisconnected event) {
        // Hands the base handling to UiThreadExecutor with a zero delay instead of calling it inline.
        // The state, mode, connecting and disconnecting overrides below do the same.
        UiThreadExecutor.runTask("", () -> DeviceStatusFragment.super.OnBleDisconnected(event), 0);
    }

    @Override
    @Subscribe
    public void OnBleReady(final BleReady event) {
        UiThreadExecutor.runTask("", () -> DeviceStatusFragment.super.OnBleReady(event), 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // rootView is null before onCreateView and after onDestroyView, so lookups return null
        // then. onViewChanged checks both buttons before attaching listeners.
        return rootView == null ? null : rootView.findViewById(viewId);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Any id missing from the inflated layout leaves its field null. The base code and
        // DeviceControlFragment check several of these fields before use.
        statusIcon = (ImageView) viewFinder.internalFindViewById(R.id.statusIcon);
        statusContainer = (ConstraintLayout) viewFinder.internalFindViewById(R.id.statusContainer);
        actionMenu = (FloatingActionMenu) viewFinder.internalFindViewById(R.id.actionMenu);
        primaryFab = (FloatingActionButton) viewFinder.internalFindViewById(R.id.primaryFab);
        secondaryFab = (FloatingActionButton) viewFinder.internalFindViewById(R.id.secondaryFab);
        titleView = (TextView) viewFinder.internalFindViewById(R.id.titleView);
        subtitleView = (TextView) viewFinder.internalFindViewById(R.id.subtitleView);
        statusText = (TextView) viewFinder.internalFindViewById(R.id.statusValue);
        timeText = (TextView) viewFinder.internalFindViewById(R.id.timeText);
        leftButton = (ImageView) viewFinder.internalFindViewById(R.id.leftButton);
        rightButton = (ImageView) viewFinder.internalFindViewById(R.id.rightButton);
        iconView = (ImageView) viewFinder.internalFindViewById(R.id.iconView);
        gaugeContainer = (FrameLayout) viewFinder.internalFindViewById(R.id.gaugeContainer);
        infoContainer = (LinearLayout) viewFinder.internalFindViewById(R.id.infoContainer);
        bottomPanel = (ConstraintLayout) viewFinder.internalFindViewById(R.id.bottomPanel);
        topPanel = (ConstraintLayout) viewFinder.internalFindViewById(R.id.topPanel);
        voltageText = (TextView) viewFinder.internalFindViewById(R.id.voltageValue);
        refreshButton = (ImageButton) viewFinder.internalFindViewById(R.id.refreshButton);
        tempText = (TextView) viewFinder.internalFindViewById(R.id.tempText);
        speedText = (TextView) viewFinder.internalFindViewById(R.id.speedValue);
        gauge = (DecoView) viewFinder.internalFindViewById(R.id.gauge);
        pulsator = (PulsatorLayout) viewFinder.internalFindViewById(R.id.pulsator);
        // A click on either side button goes to the base handler; no listener is attached when the
        // layout lacks the button.
        if (this.leftButton != null) {
            this.leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DeviceStatusFragment.this.onLeftButtonClick();
                }
            });
        }
        if (this.rightButton != null) {
            this.rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DeviceStatusFragment.this.onRightButtonClick();
                }
            });
        }
        // Called last, so the base setup runs with every field above already assigned.
        initViews();
    }

    @Override
    public void onStateChanged(final int state) {
        UiThreadExecutor.runTask("", () -> DeviceStatusFragment.super.onStateChanged(state), 0);
    }

    @Override
    public void onModeChanged(final int mode) {
        UiThreadExecutor.runTask("", () -> DeviceStatusFragment.super.onModeChanged(mode), 0);
    }

    @Override
    public void onConnecting() {
        UiThreadExecutor.runTask("", () -> DeviceStatusFragment.super.onConnecting(), 0);
    }

    @Override
    public void onDisconnecting() {
        UiThreadExecutor.runTask("", () -> DeviceStatusFragment.super.onDisconnecting(), 0);
    }

    @Override
    @Subscribe
    public void onCommandFailed(CommandFailed event) {
        // Re-declares the base handler with @Subscribe on this class. The handling itself is
        // the base one, and so are the other event overrides here.
        super.onCommandFailed(event);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // this fragment's binder is the current one while the fragment is created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        // Registration happens before the base onCreate. The previous notifier is restored
        // afterwards, so later registrations go back to the notifier that was current before.
        initFragment(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // A view from the base onCreateView is used when there is one. Otherwise this fragment's
        // layout is inflated without attaching it, since the fragment manager adds the returned
        // view to the container.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(2131493024, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing every field after the base teardown stops stale views from being used once the
        // view is gone. DeviceControlFragment's null checks then skip their work.
        super.onDestroyView();
        this.rootView = null;
        statusIcon = null;
        statusContainer = null;
        actionMenu = null;
        primaryFab = null;
        secondaryFab = null;
        titleView = null;
        subtitleView = null;
        statusText = null;
        timeText = null;
        leftButton = null;
        rightButton = null;
        iconView = null;
        gaugeContainer = null;
        infoContainer = null;
        bottomPanel = null;
        topPanel = null;
        voltageText = null;
        refreshButton = null;
        tempText = null;
        speedText = null;
        gauge = null;
        pulsator = null;
    }

    @Override
    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        super.onDeviceModeChanged(event);
    }

    @Override
    @Subscribe
    public void onLastEventUpdated(LastEventUpdated event) {
        super.onLastEventUpdated(event);
    }

    @Override
    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        super.onLastStatusUpdated(event);
    }

    @Override
    @Subscribe
    public void onUcrUpdated(UcrUpdated event) {
        super.onUcrUpdated(event);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Binding is started only after the base onViewCreated, when rootView is already set, so
        // internalFindViewById can resolve ids.
        this.viewBinder.notifyViewChanged(this);
    }

    /**
     * args holds the values set on the builder and becomes the new fragment's arguments.
     */
    public static class Builder extends FragmentBuilder<Builder, DeviceBaseFragment> {
        public DeviceBaseFragment build() {
            DeviceStatusFragment deviceStatusFragment_ = new DeviceStatusFragment();
            deviceStatusFragment_.setArguments(this.args);
            return deviceStatusFragment_;
        }
    }
}
