package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.services.BluetoothControlService;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;

/**
 * The user's session and the app's settings, kept in SharedPreferences, with the device store, the
 * Bluetooth client and the running services. Several names the screens use lead to the same object.
 */
public class SessionManager {

    private static final String SECOND_USER = "secondUser";
    private static final String BLUETOOTH_HIDDEN = "bluetoothHidden";
    private static final String PRO = "pro";

    private final Context context;
    private final SharedPreferences preferences;
    private final AppSettings settings;
    private final Session session;
    private final Credentials credentials;
    private final UserAccount account;
    private final Preferences sessionPreferences;
    private final WatchSettings watchSettings;
    private final PushSettings pushSettings;
    private final BluetoothSettings bluetoothSettings;
    private final DeviceStore store;
    private final UserSettings userSettings;
    private UserInfo userInfo;
    private ProfileResult profile = new ProfileResult();
    private BluetoothControlService bluetoothService;
    private DeviceService deviceService;
    private SmartWatchRWService smartWatchService;
    private final PaidBundles paidBundles = new PaidBundles();
    private BundleOrder bundleOrder;
    private InsuranceRequest insuranceRequest;

    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = SharedPreferencesProvider.create(new AppModule(context)).get();
        watchSettings = new WatchSettings(preferences);
        settings = new AppSettings(preferences, watchSettings);
        session = new Session(preferences);
        credentials = new Credentials(preferences);
        account = new UserAccount(preferences);
        sessionPreferences = new Preferences(session, account, settings);
        bluetoothSettings = new BluetoothSettings(preferences);
        pushSettings = new PushSettings(watchSettings);
        store = new DeviceStore(preferences, account);
        userSettings = new UserSettings(preferences);
        BusProvider.getInstance().register(store);
    }

    public AppSettings getSettings() {
        return settings;
    }

    public AppSettings getAppSettings() {
        return settings;
    }

    public Session getSession() {
        return session;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public UserAccount getAccount() {
        return account;
    }

    public Preferences getPreferences() {
        return sessionPreferences;
    }

    public WatchSettings getWatchSettings() {
        return watchSettings;
    }

    public WatchSettings getSmartWatchSettings() {
        return watchSettings;
    }

    public PushSettings getPushSettings() {
        return pushSettings;
    }

    public BluetoothSettings getBluetoothSettings() {
        return bluetoothSettings;
    }

    /** Who is logged in, from the profile as last loaded: built anew from it once cleared. */
    public UserInfo getUserInfo() {
        if (userInfo == null && profile.getUserId() != 0) {
            userInfo = new UserInfo(profile.getFirstName() + " " + profile.getLastName(), profile.getUserId(), profile.getContacts());
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The user's profile as last loaded, with the edits not saved yet; empty before the first load. */
    public ProfileResult getProfile() {
        return profile;
    }

    public void setProfile(ProfileResult profile) {
        this.profile = profile;
    }

    /** A second user drives the car over Bluetooth only: no server devices are shown or loaded. */
    public boolean isSecondUser() {
        return preferences.getBoolean(SECOND_USER, false);
    }

    public boolean isBluetoothHidden() {
        return preferences.getBoolean(BLUETOOTH_HIDDEN, false);
    }

    public void setBluetoothHidden(boolean hidden) {
        preferences.edit().putBoolean(BLUETOOTH_HIDDEN, hidden).apply();
    }

    /** A second user's session is limited to what the alarm does over Bluetooth: no tracking, no calls. */
    public boolean isLimitedMode() {
        return isSecondUser();
    }

    /** Whether the account is a PRO (installer's) one; nothing in the app marks one so yet. */
    public boolean isPro() {
        return preferences.getBoolean(PRO, false);
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public DeviceStore getCache() {
        return store;
    }

    public DeviceStore getStorage() {
        return store;
    }

    public DeviceStore getDeviceStore() {
        return store;
    }

    public DeviceStore getDeviceStorage() {
        return store;
    }

    public DeviceStore getBluetoothStorage() {
        return store;
    }

    public DeviceStore getStatusStore() {
        return store;
    }

    public DeviceStore getDeviceStates() {
        return store;
    }

    public DeviceStore getSettingsStorage() {
        return store;
    }

    public Device getCurrentDevice() {
        return store.getCurrentDevice();
    }

    /** The one Bluetooth alarm client, created on first use. */
    public synchronized BluetoothControlService getBluetoothService() {
        if (bluetoothService == null) {
            bluetoothService = new BluetoothControlService(context);
        }
        return bluetoothService;
    }

    public BluetoothControlService getBleService() {
        return getBluetoothService();
    }

    public BluetoothControlService getBluetoothControlService() {
        return getBluetoothService();
    }

    public BluetoothControlService getBluetoothClient() {
        return getBluetoothService();
    }

    /** The running device service, or null while it is not running. */
    public DeviceService getDeviceService() {
        return deviceService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public SmartWatchRWService getSmartWatchService() {
        return smartWatchService;
    }

    public void setSmartWatchService(SmartWatchRWService smartWatchService) {
        this.smartWatchService = smartWatchService;
    }

    /** The paid bundles of the current device and the account, as the server last gave them. */
    public PaidBundles getPaidBundles() {
        return paidBundles;
    }

    public PaidBundles getRepository() {
        return paidBundles;
    }

    /** The tariff order that the offer screen shows. */
    public BundleOrder getBundleOrder() {
        return bundleOrder;
    }

    public void setBundleOrder(BundleOrder bundleOrder) {
        this.bundleOrder = bundleOrder;
    }

    /** Orders the tariff, under its name (null forgets the order). */
    public void setTariff(Tariff tariff) {
        bundleOrder = null;
        if (tariff != null) {
            bundleOrder = new BundleOrder();
            bundleOrder.setProduct(tariff.getName());
        }
    }

    /** The client's request that the steps gather, a new one after it was sent (set to null). */
    public InsuranceRequest getInsuranceRequest() {
        if (insuranceRequest == null) {
            insuranceRequest = new InsuranceRequest();
        }
        return insuranceRequest;
    }

    public void setInsuranceRequest(InsuranceRequest insuranceRequest) {
        this.insuranceRequest = insuranceRequest;
    }

    public InsuranceRequest getInsuranceData() {
        return getInsuranceRequest();
    }

    public InsuranceRequest getSputnikData() {
        return getInsuranceRequest();
    }

    public InsuranceRequest getClientCard() {
        return getInsuranceRequest();
    }

    /** The account's contacts are those of its profile. */
    public ProfileResult getContactsRepo() {
        return profile;
    }

    public ProfileResult getContacts() {
        return profile;
    }

    public DeviceStore getDevices() {
        return store;
    }

    /**
     * Forgets the session; the settings and the last login stay.
     */
    public void logout() {
        preferences.edit().remove(Session.SESSION_ID).remove(UserAccount.ACCESS_TOKEN).apply();
        userInfo = null;
        profile = new ProfileResult();
    }
}
