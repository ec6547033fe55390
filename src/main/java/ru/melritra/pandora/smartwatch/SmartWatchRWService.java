/*
 * Bridges the phone and a paired watch over the connection its base class manages. Phone-state and
 * time broadcasts, bus events for calls, pushes and location, and alarm-command results are turned
 * into payloads written to the watch. Bytes read from the watch trigger call control, SOS texts or
 * alarm commands sent to DeviceService. While the notification or response channel is not ready,
 * payloads wait in pendingMessages or pendingResponses, and each queue is drained one entry per
 * ready callback. An alarm command starts a timeout that posts an empty UcrUpdated unless a result
 * or failure arrives first.
 */
package ru.melritra.pandora.smartwatch;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.otto.events.bt.PhoneCall;
import ru.melritra.pandora.otto.events.bt.PushPosted;
import ru.melritra.pandora.otto.events.bt.SmartWatchDisconnected;
import ru.melritra.pandora.otto.events.bt.SmartWatchReady;
import ru.melritra.pandora.otto.events.global.LocationUpdate;
import ru.melritra.pandora.otto.events.global.TimeChanged;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.services.locations.LocationService;

import unnamed.ActiveCall;
import unnamed.ActiveCallMessage;
import unnamed.BusProvider;
import unnamed.CallPayload;
import unnamed.CommandResponse;
import unnamed.DateFormatter;
import unnamed.EndedCall;
import unnamed.EndedCallMessage;
import unnamed.LocationChecker;
import unnamed.LocationType;
import timber.log.Timber;
import unnamed.MissedCall;
import unnamed.MissedCallMessage;
import unnamed.PushMessage;
import unnamed.PushPayload;
import unnamed.QueuedNotification;
import unnamed.RingingCall;
import unnamed.RingingCallMessage;
import unnamed.SessionManager;
import unnamed.SmsSender;
import unnamed.StateObserver;
import unnamed.StatusMessage;
import com.squareup.otto.Subscribe;
import rx.subscriptions.CompositeSubscription;
import unnamed.SyncMessage;
import unnamed.TimeMessage;
import unnamed.UcrSource;
import unnamed.WatchHelper;
import unnamed.WatchState;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SmartWatchRWService extends BaseSmartWatchService {
    /**
     * Interval in milliseconds between the call-status updates that r repeats while a call is
     * active.
     */
    public static final int GET_MODE_TIMEOUT = 10000;
    @Inject
    SessionManager appState;
    @Inject
    WatchState watchState;
    /**
     * Holds the StateObserver subscription made in onCreate; it is unsubscribed in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Notifications waiting for the notification channel. sendNotification adds to it,
     * drainPendingMessages sends at most one per call, and the call and push handlers drop older
     * entries of their own kind.
     */
    private final LinkedList<Payload> pendingMessages = new LinkedList<>();
    /**
     * Command responses waiting for the response channel; onResponseChannelReady writes at most
     * one per call.
     */
    private final LinkedList<Payload> pendingResponses = new LinkedList<>();
    private final Handler h = new Handler();
    /**
     * Reposts itself every GET_MODE_TIMEOUT ms so the watch keeps receiving the call status. It
     * stops by itself once no call is active, and it is also removed when a call ends and in
     * onDestroy.
     */
    private final Runnable r = new Runnable() {
        @Override
        public void run() {
            if (!WatchHelper.isCallActive(getBaseContext())) {
                return;
            }
            sendStatusUpdate();
            h.postDelayed(r, GET_MODE_TIMEOUT);
        }
    };
    /**
     * Current device id, -1 until onCreate reads it. It is refreshed on alarm commands and results
     * so that events for other devices are ignored.
     */
    private long deviceId = -1;
    /**
     * Code of the last alarm command sent to DeviceService, reset to -1 once a result or failure
     * for this device arrives.
     */
    private int commandCode = -1;
    private final Handler commandTimeoutHandler = new Handler();
    /**
     * Runs when neither a result nor a failure arrived within COMMAND_EXECUTE_TIMEOUT_SEC. The
     * UcrUpdated it posts carries this deviceId and a null command, so onUcrUpdated still answers
     * the watch with the current alarm status.
     */
    private final Runnable commandTimeoutTask = () -> {
        BusProvider.getInstance().post(new UcrUpdated(deviceId, null, 0, 0, UcrSource.NETWORK));
    };

    /**
     * Scans every running service for this class in this package; a null ActivityManager counts as
     * not running.
     */
    private static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo runningService :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SmartWatchRWService.class.getName().equals(runningService.service.getClassName()) &&
                    context.getPackageName().equals(runningService.service.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the {@link ru.melritra.pandora.smartwatch.SmartWatchRWService} if it isn't already
     * running.
     *
     * @param context The context of the caller.
     * @return {@code true} if the service was started, {@code false} otherwise
     */
    public static boolean startServiceIfNeeded(Context context) {
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context.getApplicationContext(),
                    SmartWatchRWService.class));
            return true;
        }

        return false;
    }

    /**
     * Starts the {@link ru.melritra.pandora.smartwatch.SmartWatchRWService} if necessary.
     *
     * @param context The context of the caller.
     */
    public static void startIfPaired(Context context) {
        // A stored watch address is the only test of pairing, so an empty or null address leaves
        // the service stopped.
        String lastAddress = PandoraApplication.getSessionManager().getSettings().getWatchAddress();
        if (!TextUtils.isEmpty(lastAddress)) {
            if (!SmartWatchRWService.isServiceRunning(context)) {
                context.startService(new Intent(context, SmartWatchRWService.class));
            }
        }
    }

    /**
     * Stops the {@link ru.melritra.pandora.smartwatch.SmartWatchRWService} if necessary.
     *
     * @param context The context of the caller.
     */
    public static void stopIfUnpaired(Context context) {
        // Counterpart of startIfPaired: it stops the service only when no address is stored and
        // the service is running.
        if (TextUtils.isEmpty(PandoraApplication.getSessionManager().getSettings().getWatchAddress())) {
            if (SmartWatchRWService.isServiceRunning(context)) {
                context.stopService(new Intent(context, SmartWatchRWService.class));
            }
        }
    }

    /**
     * Sends at most one queued notification per call and does nothing while the channel is not
     * ready. The next entry goes out on the next call, from onNotificationSent or a new
     * notification-state message.
     */
    private void drainPendingMessages() {
        if (!notificationChannelReady) {
            return;
        }
        // remove outdated messages
        if (!extendedProtocol) {
            // Without the extended protocol, entries older than 60 000 ms are dropped; for
            // example, a push queued 61 000 ms earlier is discarded. Each entry is cast to
            // QueuedNotification, so the queue must hold only that type.
            for (
                    Iterator<Payload> it = this.pendingMessages.iterator();
                    it.hasNext();
            ) {
                QueuedNotification notification = (QueuedNotification) it.next();
                if (
                        System.currentTimeMillis() - notification.getCreatedAt()
                                > 60 * 1000
                        ) {
                    it.remove();
                }
            }
        }
        // send the next message
        if (this.pendingMessages.size() > 0) {
            // remove() takes the head, so messages leave in the order they were queued.
            sendNotification((QueuedNotification) this.pendingMessages.remove());
        }
    }

    /**
     * Builds the call status the watch shows: the contact name for the stored number, L or H for
     * speakerphone on or off, E or D for microphone muted or not, and the stored start time. It
     * posts this as a PhoneCall, so OnPhoneCallEvent sends it like any other call event.
     */
    private void sendStatusUpdate() {
        String status = WatchHelper.getContactName(getBaseContext(), watchState.getPhoneNumber());
        String state = WatchHelper.isSpeakerphoneOn(getBaseContext()) ? "L" : "H";
        String current = WatchHelper.isMicrophoneMuted(getBaseContext()) ? "E" : "D";

        MissedCall missedCall = new MissedCall(state, current, watchState.getPhoneNumber(), status, watchState.getCallStartTime());
        BusProvider.getInstance().post(new PhoneCall(missedCall));
    }

    @Subscribe
    public void OnLocationUpdateEvent(LocationUpdate locationUpdate) {
        // Once a GPS fix has been texted in this SOS round, later updates, network ones included,
        // are ignored; watch command 7 clears the flag for a new round.
        if (gpsLocationReceived)
            return;

        StringBuilder sb = new StringBuilder();

        if (locationUpdate.getLocationType() == LocationType.NETWORK) {
            sb.append(getString(R.string.message_cellular_location));
        }

        // A GPS fix ends the round: it stops LocationService and blocks further texts. A network
        // fix can still be followed by a GPS one, so each SOS number can receive up to two
        // location texts per round.
        if (locationUpdate.getLocationType() == LocationType.GPS) {
            sb.append(getString(R.string.message_gps_location));
            stopService(new Intent(getBaseContext(), LocationService.class));
            gpsLocationReceived = true;
        }

        // The text is the source label, a colon, and a maps query URL built from latitude and
        // longitude.
        sb.append(":");
        sb.append(Uri.parse(String.format("http://maps.google.com/maps?saddr=%s,%s",
                String.valueOf(locationUpdate.getLocation().getLatitude()),
                String.valueOf(locationUpdate.getLocation().getLongitude()))));

        // Every configured SOS number gets the same text; an empty list sends nothing.
        for (String number : appState.getSettings().getSosNumbers())
            SmsSender.send(number, sb.toString());
    }

    /**
     * Pass current call info to the watch.
     */
    @Subscribe
    public void OnPhoneCallEvent(PhoneCall callEvent) {
        // all previous phone calls are irrelevant
        for (
                Iterator<Payload> it = this.pendingMessages.iterator();
                it.hasNext();
        ) {
            // Queued call payloads are removed before the new one is sent, so a watch that was not
            // ready receives only the newest call state.
            Payload currentMessage = it.next();
            if (currentMessage instanceof CallPayload) {
                it.remove();
            }
        }
        // The basic protocol sends the call object itself. The extended protocol converts it to
        // the matching message type, and a call of any other type sends nothing.
        if (!this.extendedProtocol) {
            this.sendNotification(callEvent.getCallNotification());
        } else {
            if (callEvent.getCallNotification() instanceof RingingCall) {
                sendNotification(new RingingCallMessage(callEvent.getCallNotification().getNumber(), callEvent.getCallNotification().getName()));
            } else if (callEvent.getCallNotification() instanceof EndedCall) {
                sendNotification(new EndedCallMessage(callEvent.getCallNotification().getNumber(), callEvent.getCallNotification().getName()));
            } else if (callEvent.getCallNotification() instanceof ActiveCall) {
                ActiveCall ac = (ActiveCall) callEvent.getCallNotification();
                sendNotification(new ActiveCallMessage(ac.getNumber(), ac.getName(), ac.getStartTime()));
            } else if (callEvent.getCallNotification() instanceof MissedCall) {
                MissedCall mc = (MissedCall) callEvent.getCallNotification();
                sendNotification(new MissedCallMessage(mc.getNumber(), mc.getName(), mc.getStartTime()));
            }
        }

        // Independent of what was sent, the call's state code drives the local audio bookkeeping.
        switch (callEvent.getCallNotification().getState()) {
            // During a call, the ten-second status loop is restarted and the current mute and
            // speakerphone settings are recorded.
            case PandoraConstants.DURATION_CALL_NOTIFICATION_CODE:
                h.removeCallbacks(r);
                watchState.setMicrophoneMuted(WatchHelper.isMicrophoneMuted(getBaseContext()));
                watchState.setSpeakerphoneOn(WatchHelper.isSpeakerphoneOn(getBaseContext()));
                h.postDelayed(r, GET_MODE_TIMEOUT);
                break;
            // The ringer volume is saved at call start so that a silence from the watch (command 3
            // or 34) can be undone when the call ends.
            case PandoraConstants.INCOMING_CALL_NOTIFICATION_CODE:
            case PandoraConstants.OUTGOING_CALL_NOTIFICATION_CODE:
                watchState.setRingerVolume(WatchHelper.getRingerVolume(getBaseContext()));
                break;
            // Restores the saved ringer volume, switches speakerphone and mute off, and stops the
            // status loop.
            case PandoraConstants.END_CALL_NOTIFICATION_CODE:
                WatchHelper.setRingerVolume(getBaseContext(), watchState.getRingerVolume());
                WatchHelper.setSpeakerphoneOn(getBaseContext(), false);
                WatchHelper.setMicrophoneMuted(getBaseContext(), false);
                h.removeCallbacks(r);
                break;
        }
    }

    /**
     * Pass current notification info to the watch.
     */
    @Subscribe
    public void OnPushPostedEvent(PushPosted pushPosted) {
        // old push messages are irrelevant
        for (
                Iterator<Payload> it = this.pendingMessages.iterator();
                it.hasNext();
        ) {
            // Only the newest push stays queued; older push payloads are dropped.
            Payload currentMessage = it.next();
            if (currentMessage instanceof PushPayload) {
                it.remove();
            }
        }
        // send the message
        if (!this.extendedProtocol) {
            // The basic protocol sends the stored push object as it is.
            this.sendNotification(watchState.getLastPush());
        } else {
            // Skipped when no push is stored; the PushMessage carries the title, text and app
            // name.
            if (watchState.getLastPush() != null)
                this.sendNotification(
                        new PushMessage(
                                watchState.getLastPush().getTitle(), watchState.getLastPush().getText(), watchState.getLastPush().getAppName()));
        }
    }

    @Subscribe
    public void OnTimeChangedEvent(TimeChanged timeChangedEvent) {
        // Time is only sent to a connected watch: the basic protocol gets the formatted current
        // time, the extended one a SyncMessage.
        if (!watchConnected)
            return;

        if (!this.extendedProtocol)
            sendNotification(new TimeMessage(DateFormatter.currentTime()));
        else
            sendNotification(new SyncMessage());
    }

    @Override
    protected void onWatchConnected(String address, String name) {
        // Stores the name and address so that startIfPaired and stopIfUnpaired treat the watch as
        // paired later, then announces readiness on the bus.
        super.onWatchConnected(address, name);
        watchConnected = true;
        appState.getSettings().setWatchName(name);
        appState.getSettings().setWatchAddress(address);
        appState.getSettings().save();
        BusProvider.getInstance().post(new SmartWatchReady(address, name));

        // we need to sync the watch to the latest call status
        if (WatchHelper.isCallActive(getBaseContext()) && watchState.getCurrentCall() != null) {
            // Both conditions must hold; an active call with no stored current call sends nothing.
            sendStatusUpdate();
        }
    }

    @Override
    protected void onAlarmControlDataReceived(String deviceAddress, byte[] bytes) {
        Timber.d("onAlarmControlDataReceived: " + Arrays.toString(bytes));
        Timber.d("----------------------------------------------------------------------------");

        // Refreshed before the checks so that the timeout event and the later result filter use
        // the current device.
        deviceId = appState.getCurrentDevice().getId();

        // Only five-byte frames are accepted; the fifth byte is the command code.
        if (bytes.length != 5)
            return;

        int cmd = bytes[4];

        if (deviceId <= 0 || !appState.getSettings().isAlarmControlEnabled()) {
            return;
        }

        // Masking turns the signed byte into the range 0 to 255; for example, byte -1 becomes 255.
        commandCode = cmd & 0xFF;

        Intent i = new Intent(getApplicationContext(), DeviceService.class);
        i.putExtra("ru.melritra.pandorattc.COMMAND_CODE_EXTRA", commandCode);
        // DeviceService is started as a foreground service with the code as an extra; the
        // UcrUpdated and CommandFailed handlers below end the wait.
        ContextCompat.startForegroundService(this, i);

        // Without a result or failure for the device in time, the watch is answered with no command.
        commandTimeoutHandler.removeCallbacks(commandTimeoutTask);
        // Removing the old callback first keeps a single pending timeout, which each new command
        // restarts.
        commandTimeoutHandler.postDelayed(commandTimeoutTask, TimeUnit.SECONDS.toMillis(PandoraConstants.COMMAND_EXECUTE_TIMEOUT_SEC));
    }

    /**
     * Writes at once when the notification channel is ready and otherwise appends to
     * pendingMessages. It is synchronized on this service, as queueResponse is.
     */
    public synchronized void sendNotification(QueuedNotification message) {
        Timber.d("sendNotification: " + message);

        if (notificationChannelReady) {
            writeNotification(message.getBytes());
        } else {
            pendingMessages.add(message);
        }
    }

    @Override
    protected void onNotificationStateReceived(byte[] message) {
        Timber.d(Arrays.toString(message));
        // Messages longer than two bytes are ignored. A first byte of 1 marks the channel ready
        // and any other value marks it not ready, and then one pending message is drained.
        if (message.length > 2) {
            return;
        }
        this.notificationChannelReady = message[0] == 1;
        this.drainPendingMessages();
    }

    @Override
    protected void onWatchCommandReceived(String deviceAddress, byte[] bytes) {
        Timber.d(Arrays.toString(bytes), new Object[0]);

        // Watch commands are two bytes: a command code and a value, where 1 turns the action on.
        if (bytes.length != 2) {
            return;
        }

        byte command = bytes[0];
        final byte value = bytes[1];

        // Several codes share a case. The audio, call and SOS actions run on the main looper, and
        // each audio change sends the new status back to the watch.
        switch (command) {
            case 6:
            case 36:
                // Mute is set to value == 1, then the updated status is sent.
                new Handler(Looper.getMainLooper()).post(() -> {
                    WatchHelper.setMicrophoneMuted(getBaseContext(), value == 1);
                    sendStatusUpdate();
                });

                break;
            case 2:
            case 33:
                new Handler(Looper.getMainLooper()).post(() -> {
                    WatchHelper.setSpeakerphoneOn(getBaseContext(), value == 1);
                    sendStatusUpdate();
                });

                break;

            // Answered with a SyncMessage.
            case 39:
                sendNotification(new SyncMessage());
                break;

            case 1:
            case 32:
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    // Ends the call. With value 1 and a reject message set, that text is also sent
                    // by SMS to the stored caller number.
                    WatchHelper.endCall(getBaseContext());

                    if (value == 1 && !TextUtils.isEmpty(appState.getSettings().getRejectMessage()))
                        SmsSender.send(watchState.getPhoneNumber(), appState.getSettings().getRejectMessage());
                });
                break;
            case 3:
            case 34:
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    // Only value 1 acts: the current ringer volume is saved to watchState and the
                    // ringer is set to 0, which the end-call case in OnPhoneCallEvent restores.
                    if (value == 1) {
                        watchState.setRingerVolume(WatchHelper.getRingerVolume(getBaseContext()));
                        WatchHelper.setRingerVolume(getBaseContext(), 0);
                    }
                });
                break;
            case 4:
            case 35:
                new Handler(Looper.getMainLooper()).post(() ->
                        WatchHelper.answerCall(getBaseContext()));
                break;
            case 5:
                // Answered with the formatted current time in either protocol.
                sendNotification(new TimeMessage(DateFormatter.currentTime()));
                break;
            case 7:
                // SOS: the watch first gets StatusMessage 1 if SOS is enabled with at least one
                // number, and 0 otherwise. When it is 1, the SOS text goes to every number, with
                // the last known location appended when one exists. LocationService is then
                // started so that fresh fixes follow through OnLocationUpdateEvent.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = () ->
                {
                    boolean gpsService = appState.getSettings().isSosEnabled()
                            && appState.getSettings().getSosNumbers().size() > 0;
                    sendNotification(new StatusMessage(gpsService ? 1 : 0));

                    if (gpsService) {
                        StringBuilder sb = new StringBuilder();

                        if (!TextUtils.isEmpty(appState.getSettings().getSosMessage()))
                            sb.append(appState.getSettings().getSosMessage());

                        Location location = LocationChecker.getLastLocation(getBaseContext());
                        if (location != null) {
                            sb.append(".");
                            sb.append(getString(2131821126));
                            sb.append(":");
                            sb.append(Uri.parse(String.format("http://maps.google.com/maps?saddr=%s,%s",
                                    String.valueOf(location.getLatitude()),
                                    String.valueOf(location.getLongitude()))));
                        }

                        // Cleared before LocationService starts so that the first GPS fix of this
                        // round is texted.
                        gpsLocationReceived = false;
                        startService(new Intent(getBaseContext(), LocationService.class));

                        for (String number : appState.getSettings().getSosNumbers())
                            SmsSender.send(number, sb.toString());
                    }
                };
                mainHandler.post(myRunnable);

                break;
        }
    }

    /**
     * Writes at once when the response channel is ready and otherwise queues the response.
     */
    public synchronized void queueResponse(CommandResponse response) {
        if (this.responseChannelReady) {
            writeResponse(response.getBytes());
        } else {
            this.pendingResponses.add(response);
        }
    }

    @Override
    protected void onResponseChannelReady() {
        this.responseChannelReady = true;
        // Sends at most one queued response per call; the rest wait for the next call, for example
        // from onAlarmQueueEmpty.
        if (pendingResponses.size() > 0) {
            writeResponse(pendingResponses.remove().getBytes());
        }
    }

    @Override
    protected void onNotificationSent() {
        this.drainPendingMessages();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come before the first use of appState below.
        PandoraApplication.getAppComponent().inject(this);
        appState.setSmartWatchService(this);

        // Every state change reported by StateObserver calls refreshConnection.
        subscriptions.add(StateObserver.observe(getApplicationContext()).subscribe(result -> {
            refreshConnection();
        }));

        deviceId = appState.getCurrentDevice().getId();

        // One receiver takes the phone-state broadcast and both time broadcasts; phoneReceiver
        // tells them apart by action.
        IntentFilter phoneEvents = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneEvents.addAction(Intent.ACTION_TIME_CHANGED);
        phoneEvents.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(phoneReceiver, phoneEvents);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, stops the status loop and clears the session's reference to
        // this service.
        unregisterReceiver(phoneReceiver);
        h.removeCallbacks(r);
        PandoraApplication.getSessionManager().setSmartWatchService((SmartWatchRWService) null);
        subscriptions.unsubscribe();
    }

    @Subscribe
    public void onCommandFailed(CommandFailed commandFailed) {
        // Failures for other devices are ignored. For this device the timeout is cancelled, so no
        // empty UcrUpdated follows and the watch gets no response for that command.
        if (commandFailed.getId() != deviceId)
            return;

        commandTimeoutHandler.removeCallbacks(commandTimeoutTask);
        commandCode = -1;
    }

    @Subscribe
    public void onUcrUpdated(UcrUpdated ucrUpdated) {
        // deviceId is read again so that a device switched since the command is respected; events
        // for other devices are ignored.
        deviceId = appState.getCurrentDevice().getId();
        if (ucrUpdated.getDevId() != deviceId)
            return;

        commandTimeoutHandler.removeCallbacks(commandTimeoutTask);

        // The selected Bluetooth device's address is passed to the status lookup when there is
        // one; otherwise null is passed.
        String selectedAddress = null;

        if (appState.getBluetoothService() != null && appState.getBluetoothService().getDevice() != null) {
            selectedAddress = appState.getBluetoothService().getDevice().getAddress();
        }

        AlarmStatus status = appState.getStatusStore().getAlarmStatus(deviceId, selectedAddress);

        final CommandResponse response = new CommandResponse(
                ucrUpdated.getCommand(), ucrUpdated.getCode(), status);

        final Handler handler = new Handler(Looper.getMainLooper());
        // The response is queued on the main looper 100 ms later rather than at once.
        handler.postDelayed(() -> queueResponse(response), 100);

        commandCode = -1;
    }

    /**
     * True once a GPS fix has been texted in the current SOS round. OnLocationUpdateEvent reads
     * and sets it, and watch command 7 clears it.
     */
    private boolean gpsLocationReceived;

    /**
     * The phone's calls and clock, as the system broadcasts them, for the watch: a call that
     * rings, is answered (its status, as the watch's own commands send it), is dialled or ends
     * (also unanswered), and a time or time zone that was set. Calls go to the watch while its
     * settings let contacts and calls through.
     */
    private final BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than phone state is one of the two time broadcasts registered in
            // onCreate.
            if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                BusProvider.getInstance().post(new TimeChanged());
                return;
            }
            // With contacts disabled in the watch settings, call changes are not forwarded at all.
            if (!appState.getSmartWatchSettings().isContactsEnabled()) {
                return;
            }
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Not every broadcast carries the number, so the last one seen is kept in watchState
            // and reused for later states of the same call.
            if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
                watchState.setPhoneNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            }
            String number = watchState.getPhoneNumber();
            String name = WatchHelper.getContactName(getBaseContext(), number);
            CallPayload call;
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                call = new RingingCall(number, name);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                watchState.setCallStartTime(System.currentTimeMillis());
                if (watchState.getCurrentCall() instanceof RingingCall) {
                    sendStatusUpdate();
                    return;
                }
                call = new ActiveCall(number, name, watchState.getCallStartTime());
            } else {
                call = new EndedCall(number, name);
                watchState.setPhoneNumber(null);
            }
            // An ended call clears the current call so that onWatchConnected does not resend it.
            watchState.setCurrentCall(call instanceof EndedCall ? null : call);
            BusProvider.getInstance().post(new PhoneCall(call));
        }
    };

    /**
     * Starts the service when a watch is paired, as {@link #startIfPaired(Context)} does.
     */
    public static void start(Context context) {
        startIfPaired(context);
    }

    @Override
    protected void onDeviceReady(String name, String address) {
        // The base class reports name then address, while onWatchConnected takes them in the other
        // order.
        super.onDeviceReady(name, address);
        onWatchConnected(address, name);
    }

    @Override
    protected void onPrimaryDataReceived(String uuid, byte[] value) {
        // Primary data goes to watch-command handling, secondary data to alarm-command handling,
        // and responses to notification-state handling.
        onWatchCommandReceived(uuid, value);
    }

    @Override
    protected void onSecondaryDataReceived(String uuid, byte[] value) {
        onAlarmControlDataReceived(uuid, value);
    }

    @Override
    protected void onResponseReceived(byte[] value) {
        onNotificationStateReceived(value);
    }

    @Override
    protected void onNotificationQueueEmpty() {
        // Marking the channel ready before draining lets a queued message be written at once.
        notificationChannelReady = true;
        onNotificationSent();
    }

    @Override
    protected void onAlarmQueueEmpty() {
        onResponseChannelReady();
    }

    @Subscribe
    public void onSmartWatchDisconnected(SmartWatchDisconnected event) {
        // Clearing both channel flags makes later notifications and responses queue until the
        // channels are reported ready again.
        watchConnected = false;
        notificationChannelReady = false;
        responseChannelReady = false;
    }
}
