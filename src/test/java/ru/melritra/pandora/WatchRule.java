package ru.melritra.pandora;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;

import ru.melritra.pandora.services.NotificationService;
import watch.SmartWatchStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up the smart watch's stand-in for a test through Robolectric's Bluetooth shadows (the
 * phone's Bluetooth LE on, the watch in reach and paired with the phone, each GATT connection
 * that the app opens to it handed to the stand-in), and plays the phone's side of what the watch
 * link hears: calls, a location fix, the clock, other apps and their notifications. The shadows
 * below do what Robolectric's host lacks or does otherwise than a phone: the Bluetooth stack's
 * answer to each service that the app's GATT server adds, a scan with an empty filter list, a
 * phone that answers and ends calls, and one that divides its texts.
 */
public class WatchRule extends ExternalResource {

    private static BluetoothGattServer phoneServer;

    /** The texts that the phone sent, each "number: text". */
    public static final List<String> TEXTS = new ArrayList<>();

    public final SmartWatchStandIn watch = new SmartWatchStandIn("00:11:22:33:44:66", "Watch W1");

    @Override
    protected void before() {
        // The user allows what the watch's settings ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        TEXTS.clear();
        // As on a phone, the listeners with access are listed, none yet.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
        bringUp(watch);
    }

    public static void bringUp(SmartWatchStandIn watch) {
        BluetoothDevice device = ModuleRule.inReach(watch.address, watch.name, watch.advertisement(), watch::services, watch::connect);
        shadowOf(device).setBondState(watch.bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
    }

    /**
     * Runs the main thread and the services until the condition holds, letting time pass as it
     * does on a phone: the link's steps wait for the radio.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        ServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Lets the seconds pass that the link's steps take. */
    public static void letTimePass() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The user answers the phone's request to pair with the watch. */
    public static void pair(SmartWatchStandIn watch, boolean accepted) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.address);
        watch.bonded = accepted;
        shadowOf(device).setBondState(accepted ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, accepted ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE));
    }

    /** The watch starts or stops looking for the phone. */
    public static void findPhone(SmartWatchStandIn watch, boolean on) {
        watch.findPhone(phoneServer, ((ShadowBluetoothGattServer) Shadow.extract(phoneServer)).getGattServerCallback(), on);
    }

    /** A call of the phone changes state (TelephonyManager's EXTRA_STATE_*), with the caller's number if it is known. */
    public static void call(String state, String number) {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                ? AudioManager.MODE_IN_CALL : TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? AudioManager.MODE_RINGTONE : AudioManager.MODE_NORMAL);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        app.sendBroadcast(number == null ? intent : intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** The phone finds where it is, by its GPS or by its network (LocationManager's providers). */
    public static void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(10);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The user sets the phone's clock. */
    public static void setTime() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
    }

    /** Another app, with a launcher icon, is installed on the phone. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(info);
        shadowOf(packageManager).addActivityIfNotPresent(main);
        shadowOf(packageManager).addIntentFilterForActivity(main, launcher);
    }

    /** The user gives the app's notification listener access, in the phone's settings. */
    public static void allowNotificationAccess() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    /**
     * Another app posts a notification: the phone hands it to the app's listener, bound as Android
     * binds it, when the user gave it access. Returns whether it was handed on.
     */
    public static boolean post(String packageName, String title, String text) {
        Context app = RuntimeEnvironment.getApplication();
        if (!unnamed.NotificationAccess.isEnabled(app)) {
            return false;
        }
        Notification notification = new Notification.Builder(app, PandoraConstants.NOTIFICATION_CHANNEL_ID)
                .setContentTitle(title).setContentText(text).build();
        Robolectric.buildService(NotificationService.class).create().get().onNotificationPosted(new StatusBarNotification(
                packageName, packageName, 1, null, 10001, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        return true;
    }

    /** The phone's Bluetooth stack: confirms each service that the app's GATT server adds. */
    @Implements(BluetoothGattServer.class)
    public static class GattServerShadow extends ShadowBluetoothGattServer {

        @RealObject
        private BluetoothGattServer server;

        @Implementation
        @Override
        protected boolean addService(BluetoothGattService service) {
            super.addService(service);
            phoneServer = server;
            new Handler(Looper.getMainLooper()).post(() -> getGattServerCallback().onServiceAdded(BluetoothGatt.GATT_SUCCESS, service));
            return true;
        }
    }

    /**
     * The phone's scanner, as on a phone: an empty filter list lets every device through, and what
     * it finds arrives after the call that starts it.
     */
    @Implements(BluetoothLeScanner.class)
    public static class LeScannerShadow extends ShadowBluetoothLeScanner {

        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> super.startScan(filters == null || filters.isEmpty() ? null : filters, settings, callback));
        }
    }

    /**
     * The phone's texts: it divides a long one into parts of up to 160 characters itself
     * (Robolectric's host would ask the radio), and keeps each sent text, "number: text", in
     * {@link #TEXTS}.
     */
    @Implements(SmsManager.class)
    public static class SmsShadow extends ShadowSmsManager {

        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i == 0 || i < text.length(); i += 160) {
                parts.add(text.substring(i, Math.min(text.length(), i + 160)));
            }
            return parts;
        }

        @Implementation
        @Override
        protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
                                                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            TEXTS.add(destinationAddress + ": " + String.join("", parts));
        }
    }

    /** The phone answers the ringing call, or ends the call, when the app asks it to. */
    @Implements(TelecomManager.class)
    public static class TelecomShadow extends ShadowTelecomManager {

        @Implementation
        @Override
        protected void acceptRingingCall() {
            call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        }

        @Implementation
        @Override
        public boolean endCall() {
            call(TelephonyManager.EXTRA_STATE_IDLE, null);
            return true;
        }
    }
}
