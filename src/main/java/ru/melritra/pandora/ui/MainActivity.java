/*
 * Hosts the main screen for the selected device: a navigation drawer whose menu chooses which
 * fragment fills the content area or which other screen to start, and a drawer header showing the
 * device name and avatar. Once the toolbar is set up and a device is confirmed, setupDrawer
 * adjusts the menu and opens the item at selectedMenuItem, and refreshHeader fills the header and
 * requests fresh device data. The exitOnBack flag, set only while the status page is shown,
 * decides whether back finishes the activity and also gates opening the current track when the
 * device moves. Bus events drive Bluetooth reconnection and a firmware check.
 */
package ru.melritra.pandora.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import ru.melritra.pandora.R;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.ImageLoader;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import ru.melritra.pandora.otto.events.global.MenuClosed;
import ru.melritra.pandora.otto.events.global.MenuOpened;
import ru.melritra.pandora.otto.events.global.MenuOpening;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import ru.melritra.pandora.ui.fragments.AboutFragment;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragment;
import ru.melritra.pandora.ui.fragments.HistoryFragment;
import ru.melritra.pandora.ui.fragments.HomeFragment;
import ru.melritra.pandora.ui.fragments.ProfileFragment;
import ru.melritra.pandora.ui.fragments.ServicesFragment;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersActivity_;

import unnamed.AppBrand;
import unnamed.CacheStrategy;
import unnamed.CallbackHelper;
import unnamed.ConnectivityUtils;
import unnamed.DeviceMode;
import unnamed.BusProvider;
import unnamed.ScreenView;
import unnamed.ServiceHelper;
import com.squareup.otto.Subscribe;
import unnamed.UpdateChecker;
import unnamed.ConnectionType;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ScreenView {

    protected NavigationView navigationView;
    protected DrawerLayout drawerLayout;
    protected TextView nameView;
    /**
     * These three helpers are each released with dispose in onDestroy.
     */
    CallbackHelper callbackHelper;
    /**
     * Used by OnGetManufactureDataResponse only when it is non-null.
     */
    UpdateChecker loadTask;
    ServiceHelper serviceHelper;
    private View headerView;
    /**
     * The item whose page is showing; choosing it again only closes the drawer. onNewIntent resets
     * it to null so the same item is rebuilt.
     */
    private MenuItem checkedMenuItem;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * True only while the status page is showing; back then finishes the activity instead of
     * returning to the first item, and onDeviceModeChanged may open the current track.
     */
    private boolean exitOnBack;
    /**
     * Set through markTrackOpened and never cleared here; once true, onDeviceModeChanged stops
     * opening the track.
     */
    private boolean trackOpened;

    /**
     * Reads currentDevice throughout, so it must run after a device is confirmed. Services is
     * shown only for devices not limited to Bluetooth control and of the domestic brand; service
     * centers only for devices not limited to Bluetooth control. For a non-alarm device the first
     * item is retitled as status.
     */
    private void setupDrawer() {
        navigationView.getMenu().findItem(R.id.services).setVisible(!currentDevice.isOnlyBluetoothControl() && AppBrand.isDomesticBrand(getApplicationContext()));
        navigationView.getMenu().findItem(R.id.serviceCenters).setVisible(!currentDevice.isOnlyBluetoothControl());
        if (!currentDevice.isAlarm()) {
            navigationView.getMenu().getItem(0).setTitle(R.string.status);
        }

        navigationView.setNavigationItemSelectedListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);

        // Makes the toggle icon match the drawer's present state; as a drawer listener the toggle
        // then follows later slides.
        drawerToggle.syncState();

        // Opens the page whose menu index is held in selectedMenuItem, which can come from the
        // launch intent's extras.
        if (navigationView.getMenu() != null && navigationView.getMenu().getItem(selectedMenuItem) != null) {
            onNavigationItemSelected(navigationView.getMenu().getItem(selectedMenuItem));
        }

        // Turns drawer motion into bus events: MenuOpening while it starts moving from closed,
        // MenuClosed once it settles fully hidden, MenuOpened when fully open.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // Dragging or settling while not yet open means the drawer is on its way open; a
                // drag followed by settling can post MenuOpening twice in one gesture.
                if ((newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) && !MainActivity.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    BusProvider.getInstance().post(new MenuOpening());
                }
                // Idle alone is not enough, since the drawer also goes idle after opening; both
                // open and visible are checked so only a fully closed drawer posts MenuClosed.
                if (newState == DrawerLayout.STATE_IDLE && !MainActivity.this.drawerLayout.isDrawerOpen(Gravity.START) && !MainActivity.this.drawerLayout.isDrawerVisible(Gravity.START)) {
                    BusProvider.getInstance().post(new MenuClosed());
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                BusProvider.getInstance().post(new MenuOpened());
            }

        });

    }

    /**
     * Fills the toolbar subtitle and drawer header from currentDevice, may open the track, and
     * asks for fresh data. The network check is posted to the main looper, so its snackbar appears
     * after the current work and is skipped if the activity is finishing by then.
     */
    private void refreshHeader() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing()) {
                return;
            }

            if (!ConnectivityUtils.isNetworkAvailable(getApplicationContext())) {
                showSnackbar(getString(R.string.network_unavailable));
            }
        });

        toolbar.setSubtitle(currentDevice.getName());

        // Kept as a plain View and cast to ImageView only when an avatar is loaded.
        View imageView = headerView.findViewById(R.id.avatar);
        nameView = headerView.findViewById(R.id.name);

        if (imageView != null) {
            imageView.setVisibility(currentDevice.isOnlyBluetoothControl() ? View.GONE : View.VISIBLE);
        }

        // A photo value of "default" means nothing is loaded; otherwise the photo value is put
        // into the avatar URL and loaded with the driver placeholder while it arrives.
        if (!currentDevice.isOnlyBluetoothControl() && !"default".equals(currentDevice.getPhoto())) {
            String url = String.format("https://pro.vendor.example/images/avatars/%s.jpg", currentDevice.getPhoto());
            ImageLoader.with(this).load(url).placeholder(R.drawable.driver_avatar).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) imageView);
        }

        if (nameView != null) {
            nameView.setText(currentDevice.getName());
        }

        // Any mode other than STAYING, with the open-on-move setting on, opens the track screen at
        // once; unlike onDeviceModeChanged this path ignores exitOnBack and trackOpened.
        if (sessionManager.getDeviceStates().getMode(Long.valueOf(currentDevice.getId())) != DeviceMode.STAYING && sessionManager.getSettings().isOpenTrackOnMove()) {
            openCurrentTrack();
        }

        // Devices controlled only over Bluetooth get no server refresh.
        if (!currentDevice.isOnlyBluetoothControl()) {
            deviceInteractor.refreshDevice(currentDevice.getId());
        }

        // The device service may not exist yet; onResume starts it when absent.
        if (sessionManager.getDeviceService() != null) {
            sessionManager.getDeviceService().requestUpdate();
        }
    }

    private void openCurrentTrack() {
        startActivity(CurrentTrackActivity_.intent(this).get());
    }


    @Subscribe
    public void OnBleDisconnected(BleDisconnected bleDisconnected) {
        if (bleDisconnected.getDeviceBleContext() == null || bleDisconnected.getDeviceBleContext().getDev_id() != currentDevice.getId()) {
            return;
        }
    }

    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated p) {
        // When the Bluetooth service appears, connects the current device unless its context
        // already reports a connection.
        if (sessionManager.getBluetoothService() != null && !currentDevice.getBluetoothContext().isConnected()) {
            sessionManager.getBluetoothService().connect(currentDevice.getBluetoothContext());
        }
    }

    @Subscribe
    public void OnGetManufactureDataResponse(ManufactureDataResponse p) {
        // Skipped for a null event, an empty model string, or while loadTask is unset.
        if (p != null && !TextUtils.isEmpty(p.getModelCheck()) && loadTask != null) {
            loadTask.checkFirmware(p.getModelCheck(), result -> {
            });
        }
    }

    /**
     * Switches the content to the chosen item. changeDevice and the two items that start other
     * screens return before checkedMenuItem is updated, so the previous page stays checked and
     * reselectable only through its own item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        if (menuItem.equals(checkedMenuItem)) {
            drawerLayout.closeDrawers();
            return true;
        }

        drawerLayout.closeDrawers();

        if (menuItem.getItemId() == R.id.changeDevice) {
            Intent intent = DevicesActivity_.intent(this).get();
            intent.putExtra("ru.melritra.pandorattc.NEED_EXIT_EXTRA", false);
            startActivity(intent);
            return true;
        }

        // Items that start a screen keep the page, and with it whether back leaves.
        boolean pageExitsOnBack = exitOnBack;
        // Cleared first so every fragment page except status makes back return to the first item.
        exitOnBack = false;

        BaseFragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.status: {
                // A non-alarm device gets HomeFragment for status, matching the retitle in
                // setupDrawer; an alarm gets DeviceStatusFragment.
                fragment = !currentDevice.isAlarm() ? HomeFragment.builder().build() : DeviceStatusFragment.builder().build();
                exitOnBack = true;
                break;
            }
            case R.id.services: {
                fragment = ServicesFragment.builder().build();
                break;
            }
            case R.id.history: {
                fragment = HistoryFragment.builder().build();
                break;
            }
            case R.id.profile: {
                fragment = ProfileFragment.builder().build();
                break;
            }
            case R.id.serviceCenters: {
                exitOnBack = pageExitsOnBack;
                startActivity(ServiceCentersActivity_.intent(this).get());
                return true;
            }
            case R.id.news: {
                exitOnBack = pageExitsOnBack;
                // The news address depends on whether the app is the domestic brand.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppBrand.isDomesticBrand(getApplicationContext()) ? "http://vendor-ru.example/news/" : "http://vendor-info.example/news")));
                return true;
            }

            case R.id.help: {
                fragment = AboutFragment.builder().build();
                break;
            }
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment)
                .commit();

        //noinspection ConstantConditions
        getSupportFragmentManager().executePendingTransactions();

        menuItem.setChecked(true);
        getSupportActionBar().setTitle(menuItem.getTitle().toString());

        // Remembered so a second tap on the same item only closes the drawer.
        checkedMenuItem = menuItem;

        return true;
    }

    /**
     * Prevents onDeviceModeChanged from opening the track again for the life of this activity.
     */
    @Override
    public void markTrackOpened() {
        trackOpened = true;
    }

    /**
     * Runs once the layout's views are bound. Stops when ensureDeviceSelected reports false,
     * because setupDrawer and refreshHeader both read currentDevice; the header must be inflated
     * before refreshHeader looks up its views.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        if (!ensureDeviceSelected()) {
            return;
        }

        headerView = navigationView.inflateHeaderView(R.layout.drawer_header);

        setupDrawer();
        refreshHeader();
    }

    /**
     * Back closes an open drawer first; otherwise it finishes on the status page and returns to
     * the first menu item from any other page.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (exitOnBack) {
            finish();
        } else {
            onNavigationItemSelected(navigationView.getMenu().getItem(0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isCreated = true;
        PandoraApplication.getAppComponent().inject(this);
        // Injection runs before super.onCreate, so fields supplied by the app component are
        // already set while the base class creates itself.
        super.onCreate(savedInstanceState);

        ensureDeviceSelected();
    }

    /**
     * Releases the three helpers and stops the device service if it is running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadTask.dispose();
        serviceHelper.dispose();
        callbackHelper.dispose();
        DeviceService.stopIfRunning(getApplicationContext());
    }

    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged event) {
        // Opens the track only for the current device leaving STAYING, while the status page is
        // showing, with the open-on-move setting on, and only if no track was marked opened.
        if (currentDevice.getId() == event.getDevId() && exitOnBack && event.getMode() != DeviceMode.STAYING && sessionManager.getSettings().isOpenTrackOnMove() && !trackOpened) {
            openCurrentTrack();
        }
    }

    /**
     * Returns early when ensureDeviceSelected reports false. checkedMenuItem is cleared so the
     * page at selectedMenuItem is rebuilt even if it is the item already checked.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!ensureDeviceSelected()) {
            return;
        }

        refreshHeader();
        checkedMenuItem = null;
        onNavigationItemSelected(navigationView.getMenu().getItem(selectedMenuItem));
    }

    /**
     * Keeps the Bluetooth link on the current device unless its connection type is NETWORK. With a
     * service present, a link to another address is dropped first and connect is called when the
     * device's context is not connected; without a service, binding is requested. The device
     * service is started when absent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentDevice != null && currentDevice.hasBluetoothControl() && sessionManager.getDeviceStates().getConnectionType(currentDevice.getId()) != ConnectionType.NETWORK) {

            if (sessionManager.getBluetoothService() != null) {
                String serviceMac = null;
                if (sessionManager.getBluetoothService().getConnectedDevice() != null) {
                    serviceMac = sessionManager.getBluetoothService().getConnectedDevice().getAddress();
                }

                // Both addresses must be known; a null on either side leaves the existing link
                // alone.
                if (serviceMac != null && currentDevice.getBluetoothAddress() != null && !serviceMac.equals(currentDevice.getBluetoothAddress())) {
                    sessionManager.getBluetoothService().disconnect();
                }

                if (!currentDevice.getBluetoothContext().isConnected()) {
                    sessionManager.getBluetoothService().connect(currentDevice.getBluetoothContext());
                }
            } else {
                bindBluetoothService();
            }
        }

        if (sessionManager.getDeviceService() == null) {
            DeviceService.startIfNotRunning(getApplicationContext());
        }
    }
}
