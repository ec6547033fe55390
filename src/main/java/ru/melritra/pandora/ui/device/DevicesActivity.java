/*
 * Shows the user's devices in a searchable list that mixes Bluetooth-only entries, built from
 * stored Bluetooth contexts, with devices from the session's device store, and lets the user open
 * one or remove several. Each resume or pull-to-refresh first shows the cached list. Unless the
 * session is a second user's, it then runs deviceInteractor2 and rebuilds the list from the store
 * when the load finishes. Opening a device makes it current, starts MainActivity_ and finishes
 * this screen; while needExit is true, a lone unfiltered device or the saved selected device opens
 * automatically.
 */
package ru.melritra.pandora.ui.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.melritra.pandora.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.bt.AddBluetoothDevicesActivity_;

import unnamed.DeviceAdapter;
import unnamed.DeviceLoadTask;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.NetworkUtils;
import unnamed.RemoveInteractor;
import com.squareup.otto.Subscribe;
import unnamed.ThemeColors;
import timber.log.Timber;
import com.jakewharton.rxbinding.view.RxView;

public class DevicesActivity extends BaseActivity {


    /**
     * Loads the device list. Its completion callback ignores the loaded collection and calls
     * showLoadedDevices, which reads the session's device store instead.
     */
    DeviceLoadTask deviceInteractor2;


    protected ProgressBar progressBar;

    protected SwipeRefreshLayout refreshLayout;

    protected TextView emptyView;

    protected ListView listView;

    /**
     * Deletes devices on the server, given their ids joined by commas.
     */
    RemoveInteractor removeInteractor;

    private ProgressDialog progressDialog;

    /**
     * Holds the displayed rows and the multi-select state that the remove action reads.
     */
    private DeviceAdapter deviceAdapter;

    private SearchView searchView;

    /**
     * Replaces the adapter's contents and stops the refresh spinner. Passing filtereted as true
     * turns off the auto-open below, so a search matching one device never jumps into it. For
     * example, with needExit true and a single stored device, an unfiltered reload opens that
     * device at once.
     */
    private void showDevices(Collection<Device> devices, boolean filtereted) {
        deviceAdapter.clear();
        deviceAdapter.addAll(devices);
        deviceAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);

        if (!filtereted && // без фильтра
                deviceAdapter.getCount() == 1 && // только одно устройство
                needExit
                )
        {
            sessionManager.getPreferences().setSelectedDeviceId(deviceAdapter.getItem(0).getId());
            openDevice(deviceAdapter.getItem(0));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void openDevice(Device device) {
        progressBar.setVisibility(View.VISIBLE);

        // Any existing Bluetooth connection is dropped before switching devices; the service may
        // be absent, hence the null check.
        if (sessionManager.getBluetoothService() != null)
            sessionManager.getBluetoothService().disconnect();

        // Clearing needExit stops a second automatic open, for instance when showLoadedDevices
        // runs its check right after showDevices has already opened a device.
        needExit = false;
        sessionManager.getDeviceStore().setCurrentDevice(device);
        Intent intent = MainActivity_.intent(this).get();
        intent.putExtra("ru.melritra.pandorattc.DEVICE_ID_EXTRA", device.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Matches the query as a case-insensitive substring of each name, so an empty query keeps
     * every device. For example, "car" keeps "My Car" and "Carport" but drops "Van".
     */
    private void filterDevices(String s) {
        List<Device> filtered = new ArrayList<>();

        for (Device d : collectDevices()) {
            if (d.getName().toLowerCase().contains(s.toLowerCase()))
                filtered.add(d);
        }

        showDevices(filtered, true);
    }

    /**
     * Resets and collapses the search box without submitting, then shows the full list. The list
     * is marked filtered, so closing search never auto-opens a device.
     */
    private void clearSearch() {
        searchView.clearFocus();
        searchView.setQuery("", false);
        searchView.setIconified(true);
        showDevices(collectDevices(), true);
    }

    /**
     * Builds the list in a fixed order: Bluetooth pseudo-devices first, then server devices. For
     * other users, a Bluetooth context is skipped when the store already has a device with its
     * address, so a device known both ways appears once. A second user sees every stored context
     * and no server devices.
     */
    private List<Device> collectDevices() {
        List<Device> devices = new ArrayList<>();

        if (!sessionManager.isBluetoothHidden()) {
            for (DeviceBluetoothContext btContext : sessionManager.getDeviceStore().getBluetoothContexts()) {
                if (sessionManager.isSecondUser() || !sessionManager.getDeviceStore().hasDeviceWithAddress(btContext.getAddress())) {
                    Device pseudoDevice = new Device();
                    pseudoDevice.setName(sessionManager.getDeviceStore().getBluetoothName(btContext.getAddress()));
                    pseudoDevice.setBluetoothContext(btContext);
                    pseudoDevice.setType("alarmBT");
                    pseudoDevice.setModel(btContext.getName());
                    pseudoDevice.getFeatures().setBluetooth(1); // добавляем поддержку BT
                    devices.add(pseudoDevice);
                }
            }
        }

        // устройства с сервера показываем только без второго пользователя
        if (!sessionManager.isSecondUser()) {
            devices.addAll(sessionManager.getDeviceStore().getDevices());
        }

        return devices;
    }


    /**
     * Shows the cached list at once and unfiltered, so a single device may open immediately. A
     * second user stops here with no load. Otherwise the progress bar appears only when nothing is
     * cached yet, and showLoadedDevices redraws the list once deviceInteractor2 completes.
     */
    private void reloadDevices() {

        showDevices(collectDevices(), false);

        if (sessionManager.isSecondUser()) return;

        progressBar.setVisibility(deviceAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        progressDialog.dismiss();

        deviceInteractor2.execute(null, devices -> showLoadedDevices());
    }

    /**
     * Reached through DevicesActivity_.onActivityResult for request code 30. A cancelled add
     * leaves the list untouched, and an exception while reloading is only logged.
     */
    public void handleAddResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            try {

                reloadDevices();

                showSnackbar(getString(2131820634));
            } catch (Exception e) {
                Timber.e(e, null);
            }
    }

    /**
     * Runs from onViewChanged after the views are assigned, so the view fields are set here.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        deviceAdapter = new DeviceAdapter(this);
        deviceAdapter.setListener(new DeviceAdapter.Listener() {
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821374));

        // Pull-to-refresh goes through the same path as onResume.
        refreshLayout.setOnRefreshListener(this::reloadDevices);

        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openDevice(deviceAdapter.getItem(position)));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The adapter keeps its own checked positions, which onActionItemClicked reads
                // instead of the ListView's.
                deviceAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(2131558408, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_remove:
                        // Checked rows split into two groups: Bluetooth-only entries, which are
                        // forgotten locally, and server devices, whose ids are sent for deletion.
                        List<String> ids = new ArrayList<>();

                        List<DeviceBluetoothContext> btDevices = new ArrayList<>();

                        SparseBooleanArray checked = deviceAdapter.getCheckedPositions();

                        for (int i = 0; i < checked.size(); i++) {
                            final int id = checked.keyAt(i);
                            Device d = deviceAdapter.getItem(id);

                            if (d.isOnlyBluetoothControl() && d.getBluetoothContext() != null)
                                btDevices.add(d.getBluetoothContext());
                            else {
                                // Only positions still inside the adapter and still checked count,
                                // and ids of 0 or less are skipped, so a row without a positive id
                                // is never sent to the server.
                                if (id < deviceAdapter.getCount() && checked.valueAt(i)) {
                                    final long deviceId = d.getId();

                                    if (deviceId > 0) {
                                        ids.add(String.valueOf(deviceId));
                                    }
                                }
                            }
                        }

                        MaterialDialog dialog = new MaterialDialog
                                .Builder(DevicesActivity.this)
                                .content(getString(R.string.remove_device_question))
                                .positiveText(R.string.continue_action)
                                .negativeText(android.R.string.cancel)
                                .onPositive((dialog1, which) -> {


                                    if (!sessionManager.isSecondUser())
                                        progressDialog.show();

                                    // Each Bluetooth entry is forgotten by the service when one is
                                    // bound, and is removed from the store's contexts in every
                                    // case.
                                    for (DeviceBluetoothContext c : btDevices) {
                                        if (sessionManager.getBluetoothService() != null)
                                            sessionManager.getBluetoothService().forgetDevice(c.getBluetoothDevice());

                                        sessionManager.getDeviceStore().removeBluetoothContext(c.getAddress());
                                    }

                                    // If the connected Bluetooth device is among the ids being
                                    // deleted, the service is unbound before the server call. Ids
                                    // are then joined for the server, so 12 and 47 become "12,47".
                                    if (sessionManager.getBluetoothService() != null && sessionManager.getBluetoothService().getConnectedDevice() != null && ids.contains(String.valueOf(sessionManager.getBluetoothService().getConnectedDevice().getDev_id()))) {
                                        unbindBluetoothService();
                                    }

                                    // удаляем на сервере только при наличии сессии
                                    if (!TextUtils.isEmpty(sessionManager.getPreferences().getSessionId()))
                                        removeInteractor.execute(
                                                TextUtils.join(",", ids),
                                                result -> onRemoveComplete()
                                        );
                                    else
                                        showDevices(collectDevices(), false);

                                    // Finishing the action mode triggers onDestroyActionMode,
                                    // which clears the adapter's selection; the negative button
                                    // does the same.
                                    mode.finish();
                                })
                                .onNegative((dialog12, which) -> mode.finish())
                                .build();
                        dialog.show();
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                deviceAdapter.clearSelection();
            }
        });

        if (!NetworkUtils.isOnline(getApplicationContext()))
            showSnackbar(getString(2131821190));
    }

    /**
     * Resets every loading indicator after an error and re-enables the list.
     */
    @Override
    public void onErrorPrepared() {
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        progressDialog.dismiss();
    }

    /**
     * Called when the server removal finishes. Reloading runs deviceInteractor2 again, so the list
     * reflects the deletion.
     */
    public void onRemoveComplete() {
        progressDialog.dismiss();

        reloadDevices();
        showSnackbar(getString(2131820838));
    }

    /**
     * Rebuilds from the store rather than from the load result, clears leftover list choices and
     * toggles the empty view. If needExit still holds and a saved selected id above 0 is in the
     * store, that device opens. When showDevices has already auto-opened a device, needExit is
     * false and this step is skipped.
     */
    public void showLoadedDevices() {
        progressBar.setVisibility(View.GONE);

        showDevices(collectDevices(), false);

        listView.clearChoices();
        emptyView.setVisibility(deviceAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

        if (sessionManager.getPreferences().getSelectedDeviceId() > 0 &&
                sessionManager.getDeviceStore().contains(sessionManager.getPreferences().getSelectedDeviceId()) &&
                needExit
                )
            openDevice(sessionManager.getDeviceStore().getDevice(sessionManager.getPreferences().getSelectedDeviceId()));
    }

    /**
     * An expanded search is closed first. Otherwise needExit finishes this screen directly instead
     * of using the default back handling.
     */
    @Override
    public void onBackPressed() {

        if (searchView != null && !searchView.isIconified()) {
            clearSearch();
        } else if (needExit) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate. DevicesActivity_.onCreate sets the layout, and
        // with it runs setupToolbar, only after this returns, so the interactors exist by then.
        PandoraApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558409, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to a full-screen editor in
        // landscape, so the filtered list stays visible.
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // onQueryTextSubmit filters only for queries of three or more characters;
                // onQueryTextChange below filters on every change.
                if (s.length() >= 3)
                    filterDevices(s);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterDevices(s);
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            RxView.clicks((ImageView) searchView.findViewById(R.id.search_close_btn))
                    .subscribe(event -> clearSearch());

        searchView.findViewById(R.id.search_plate).setBackgroundColor(ContextCompat.getColor(this, ThemeColors.resolveAttribute(2130969396, this)));
        searchView.setIconified(true);

        // Adding a Bluetooth device is offered only on hardware with Bluetooth LE. Adding a new
        // device is hidden for a second user, who gets no server devices.
        menu.findItem(R.id.action_add_bluetooth_device)
                .setVisible(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));

        menu.findItem(R.id.action_add_new).setVisible(!sessionManager.isSecondUser());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both interactors call back into this activity's views, so their subscriptions are ended
        // here.
        removeInteractor.unsubscribe();
        deviceInteractor2.unsubscribe();

        progressBar.setVisibility(View.GONE);
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        // A status update only redraws rows; the list contents stay the same.
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Only retry requests naming DeviceLoadTask restart the load; requests for other
        // interactors are ignored here.
        if (event.getInteractorClassName().equals(DeviceLoadTask.class.getName())) {
            progressBar.setVisibility(View.VISIBLE);
            deviceInteractor2.execute(null, devices -> showLoadedDevices());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_bluetooth_device: {
                startActivity(AddBluetoothDevicesActivity_.intent(this).get()
                        .putExtra("ru.melritra.pandorattc.ADD_BT_FROM_LIST_DEVICE_EXTRA", true));
                return true;
            }
            case R.id.action_add_new: {
                // Request code 30 routes the result through DevicesActivity_.onActivityResult to
                // handleAddResult.
                startActivityForResult(AddDeviceActivity_.intent(this).get(), 30);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets devices that reached the store elsewhere appear without a
        // manual refresh.
        reloadDevices();
    }
}
