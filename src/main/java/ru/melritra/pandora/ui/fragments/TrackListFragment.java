/*
 * Gives the track screen its layout, binds views by id after the view is created, and then calls
 * setupMap. The binding order matches DeviceStatusFragment. onCreate registers this instance with
 * its own notifier, onViewCreated notifies it, and onViewChanged assigns the fields, wires the
 * back button and builds the map and list. Both track update handlers are declared again with
 * @Subscribe and keep the base handling. onDestroyView clears the stored view and the bound
 * fields.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import ru.melritra.pandora.otto.events.pandora.CurrentTrackLentaUpdated;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.R;

import com.squareup.otto.Subscribe;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class TrackListFragment extends TrackFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; lookups return null while it is null.
     */
    private View    fragmentView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Must run while onCreate has viewBinder installed as the current notifier.
     */
    private void registerBinding(final Bundle savedInstaceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return fragmentView == null ? null : fragmentView.findViewById(viewId);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        statusIcon = (ImageView) viewFinder.internalFindViewById(R.id.statusIcon);
        statusContainer = (ConstraintLayout) viewFinder.internalFindViewById(R.id.statusContainer);
        actionMenu = (FloatingActionMenu) viewFinder.internalFindViewById(R.id.actionMenu);
        primaryFab = (FloatingActionButton) viewFinder.internalFindViewById(R.id.primaryFab);
        secondaryFab = (FloatingActionButton) viewFinder.internalFindViewById(R.id.secondaryFab);
        // setupMap uses listView without a null check, so the inflated layout has to contain this
        // id.
        listView = (ListView) viewFinder.internalFindViewById(R.id.trackList);
        // The back button is optional; when it is present, a tap calls onBackRequested.
        View backButton = viewFinder.internalFindViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TrackListFragment.this.onBackRequested();
                }
            });
        }
        // Runs in onViewCreated, after the views are bound and before onResume draws the stored
        // track.
        setupMap();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // this fragment's binder is the current one while the fragment is created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        // Registration comes before the base onCreate; the previous notifier is restored
        // afterwards.
        registerBinding(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.fragmentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.fragmentView == null) {
            // The base onCreateView is tried first, and this layout is inflated only when it
            // returns no view.
            this.fragmentView = layoutInflater.inflate(2131493027, viewGroup, false);
        }
        return this.fragmentView;
    }

    @Override
    @Subscribe
    public void onCurrentTrackLentaUpdated(CurrentTrackLentaUpdated event) {
        // Declared again with @Subscribe; the device check and the update are the base ones.
        super.onCurrentTrackLentaUpdated(event);
    }

    @Override
    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated event) {
        super.onCurrentTrackUpdated(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the stored view and the fields bound in onViewChanged; the list adapter and map
        // fragment are kept.
        this.fragmentView = null;
        statusIcon = null;
        statusContainer = null;
        actionMenu = null;
        primaryFab = null;
        secondaryFab = null;
        listView = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Notified after the base onViewCreated, once fragmentView is set, so the lookups in
        // onViewChanged can resolve.
        this.viewBinder.notifyViewChanged(this);
    }

}
