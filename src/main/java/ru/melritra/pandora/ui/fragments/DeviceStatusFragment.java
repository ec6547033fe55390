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

import unnamed.DelayedRunner;
import unnamed.DevicePresenter;
import unnamed.EventSubscriber;
import unnamed.FragmentBuilderBase;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;
import unnamed.ViewsBoundListener;

/**
 * Device status screen on top of DeviceBaseFragment. It keeps its own root view so the inherited
 * view fields can be bound once the view exists, and it clears all of them again in onDestroyView.
 */
public final class DeviceStatusFragment extends DeviceBaseFragment implements ViewFinder, ViewsBoundListener {

    private View    rootView;
    private final InjectionHelper viewBinder = new InjectionHelper();

    /**
     * Runs inside onCreate while this fragment's binder is the current one, so the registration
     * lands on that binder and not on whichever binder was current before.
     */
    private void initFragment(final Bundle savedInstaceState) {
        InjectionHelper.register(this);
        presenter = DevicePresenter.create(getActivity());
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    @EventSubscriber
    public void OnBleDisconnected(final BleDisconnected event) {
        // Hands the base handling to DelayedRunner with a zero delay instead of calling it inline.
        // The state, mode, connecting and disconnecting overrides below do the same.
        DelayedRunner.schedule("", () -> DeviceStatusFragment.super.OnBleDisconnected(event), 0);
    }

    @Override
    @EventSubscriber
    public void OnBleReady(final BleReady event) {
        DelayedRunner.schedule("", () -> DeviceStatusFragment.super.OnBleReady(event), 0);
    }

    @Override
    public <T extends View> T findView(int viewId) {
        // rootView is null before onCreateView and after onDestroyView, so lookups return null
        // then. bindViews checks both buttons before attaching listeners.
        return rootView == null ? null : rootView.findViewById(viewId);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        // Any of these fields is null when the layout has no view with that id.
        statusIcon = (ImageView) viewFinder.findView(2131296487);
        statusContainer = (ConstraintLayout) viewFinder.findView(2131296488);
        actionMenu = (FloatingActionMenu) viewFinder.findView(2131296486);
        primaryFab = (FloatingActionButton) viewFinder.findView(2131296362);
        secondaryFab = (FloatingActionButton) viewFinder.findView(2131296810);
        titleView = (TextView) viewFinder.findView(2131297029);
        subtitleView = (TextView) viewFinder.findView(2131296879);
        statusText = (TextView) viewFinder.findView(2131296509);
        timeText = (TextView) viewFinder.findView(2131296616);
        leftButton = (ImageView) viewFinder.findView(2131296794);
        rightButton = (ImageView) viewFinder.findView(2131296765);
        iconView = (ImageView) viewFinder.findView(2131296478);
        gaugeContainer = (FrameLayout) viewFinder.findView(2131296444);
        infoContainer = (LinearLayout) viewFinder.findView(2131296375);
        bottomPanel = (ConstraintLayout) viewFinder.findView(2131296479);
        topPanel = (ConstraintLayout) viewFinder.findView(2131297031);
        voltageText = (TextView) viewFinder.findView(2131296529);
        refreshButton = (ImageButton) viewFinder.findView(2131296437);
        tempText = (TextView) viewFinder.findView(2131296481);
        speedText = (TextView) viewFinder.findView(2131296480);
        gauge = (DecoView) viewFinder.findView(2131296884);
        pulsator = (PulsatorLayout) viewFinder.findView(2131296890);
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
        // Runs only after every field above has been assigned, including the ones left null.
        initViews();
    }

    @Override
    public void onStateChanged(final int state) {
        DelayedRunner.schedule("", () -> DeviceStatusFragment.super.onStateChanged(state), 0);
    }

    @Override
    public void onModeChanged(final int mode) {
        DelayedRunner.schedule("", () -> DeviceStatusFragment.super.onModeChanged(mode), 0);
    }

    @Override
    public void onConnecting() {
        DelayedRunner.schedule("", () -> DeviceStatusFragment.super.onConnecting(), 0);
    }

    @Override
    public void onDisconnecting() {
        DelayedRunner.schedule("", () -> DeviceStatusFragment.super.onDisconnecting(), 0);
    }

    @Override
    @EventSubscriber
    public void onCommandFailed(CommandFailed event) {
        // Re-declares the base handler with @EventSubscriber on this class. The handling itself is
        // the base one, and so are the other event overrides here.
        super.onCommandFailed(event);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // this fragment's binder is the current one while the fragment is created
        InjectionHelper helper1 = InjectionHelper.replaceCurrent(this.viewBinder);
        initFragment(bundle);
        super.onCreate(bundle);
        // Puts back the binder that was current before, so the swap does not outlast this call.
        InjectionHelper.replaceCurrent(helper1);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // A view supplied by the base class wins. This layout is inflated only when the base
        // returns null, and it is not attached to the container because the fragment manager adds
        // it.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(2131493024, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so nothing from the destroyed view hierarchy is kept until
        // the next onCreateView.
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
    @EventSubscriber
    public void onDeviceModeChanged(DeviceModeChanged event) {
        super.onDeviceModeChanged(event);
    }

    @Override
    @EventSubscriber
    public void onLastEventUpdated(LastEventUpdated event) {
        super.onLastEventUpdated(event);
    }

    @Override
    @EventSubscriber
    public void onLastStatusUpdated(LastStatusUpdated event) {
        super.onLastStatusUpdated(event);
    }

    @Override
    @EventSubscriber
    public void onUcrUpdated(UcrUpdated event) {
        super.onUcrUpdated(event);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Binding is started only after the base onViewCreated, when rootView is already set, so
        // findView can resolve ids.
        this.viewBinder.notifyViewsBound(this);
    }

    public static class Builder extends FragmentBuilderBase<Builder, DeviceBaseFragment> {
        public DeviceBaseFragment createFragment() {
            DeviceStatusFragment deviceStatusFragment_ = new DeviceStatusFragment();
            // Arguments are set before the fragment is returned, because a fragment's arguments
            // have to be in place before it is attached.
            deviceStatusFragment_.setArguments(this.args);
            return deviceStatusFragment_;
        }
    }
}
