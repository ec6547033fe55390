/*
 * Keeps a live WebSocket to the server's updates feed while the app is in use, merges each pushed
 * message into the session cache and rebroadcasts it as bus events. connect() runs on the injected
 * executor and is guarded by connectionState, and the listener callbacks drive that state. Opening
 * moves it to CONNECTED, starts a 2-minute status ping and sends any command queued before the
 * socket was up; a close or failure resets it to DISCONNECTED and may start a new attempt.
 * Main-thread Handlers share the timing: a 5-second connect timeout, a delayed disconnect after
 * the app pauses or after a command start, and the ping loop. Commands go over Bluetooth or
 * through the command interactor, and status and command results for the selected device are sent
 * on to connected Wear nodes through RxWear.
 */
package ru.melritra.pandora.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.patloew.rxwear.RxWear;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackLentaUpdated;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.LastEventUpdated;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;
import ru.melritra.pandora.ws.model.WSAlarmStatus;
import ru.melritra.pandora.ws.model.WebSocketItem;
import ru.melritra.pandora.ws.model.WsCommand;
import ru.melritra.pandora.ws.model.WsLentaEvent;
import ru.melritra.pandora.ws.model.WsTrack;
import ru.melritra.pandora.ws.model.WsTrackPoint;
import ru.melritra.pandora.ws.model.WsUpdatedSettings;

import okhttp3.WebSocketListener;
import unnamed.BitUtils;
import unnamed.BluetoothCommand;
import unnamed.BtBitState;
import unnamed.BusProvider;
import unnamed.CommandInteractor;
import unnamed.DataSource;
import unnamed.DeviceMode;
import unnamed.DeviceModeUtils;
import unnamed.SessionManager;
import unnamed.StatusInteractor;
import com.google.gson.Gson;
import timber.log.Timber;
import rx.subscriptions.CompositeSubscription;
import okio.ByteString;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.squareup.otto.Subscribe;
import okhttp3.WebSocket;

/**
 * Registered as a process lifecycle observer in onCreate, so pause() and resume() below are called
 * through their annotations.
 */
public class DeviceService extends Service implements LifecycleObserver {
    /**
     * This field and the five below are filled by the member injector at the start of onCreate and
     * are null before then.
     */
    CommandInteractor commandInteractor;
    StatusInteractor statusTracker;
    SessionManager dataManager;
    OkHttpClient webSocketFactory;
    Gson jsonParser;
    ExecutorService executor;


    private final IBinder binder = new LocalBinder();
    /**
     * connect() only proceeds from DISCONNECTED, so whichever callback sets this back to
     * DISCONNECTED decides whether a later attempt can open a socket; DISCONNECTING is set only by
     * disconnect().
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /**
     * Command code waiting for the socket to open; any value of zero or below means none.
     * onStartCommand sets it when disconnected, and onOpen sends it and resets it to -1.
     */
    private int pendingCommandCode = -1;
    /**
     * A Handler built with no looper uses the constructing thread's looper, which for a service is
     * the main thread; the same holds for the other two handlers.
     */
    private final Handler connectHandler = new Handler();
    /**
     * Runs 5 s after a connect attempt unless the open callback removes it first. connect()
     * returns early unless the state is DISCONNECTED, so this only retries once a close or failure
     * has reset the state.
     * disconnect() removes it as well.
     */
    private final Runnable connectTimeoutTask = this::connectInBackground;
    /**
     * Carries disconnectTask, posted 10 s after the app pauses or 30 s after a command start or
     * result; resume(), connectInBackground() and disconnect() remove it.
     */
    private final Handler commandHandler = new Handler();
    private final Runnable disconnectTask = () -> disconnect();
    private final Handler pingHandler = new Handler();
    /**
     * Requests statuses every 2 minutes by reposting itself. onOpen starts the chain and
     * disconnect() ends it; a socket opened at minute 0 gets requests at minutes 2, 4, 6 and so
     * on.
     */
    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            statusTracker.execute(null);
            pingHandler.postDelayed(pingTask, TimeUnit.MINUTES.toMillis(2));
        }
    };
    private WebSocket webSocket;
    /**
     * Three states: null until the first command start (and again after a close with any code but
     * 1001), true while the service was started for a command so that command results extend the
     * disconnect timer, false after a plain start or a resume.
     */
    private Boolean commandPending;
    /**
     * Holds the Wear send subscriptions from the two bus handlers; released in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private RxWear rxWear;
    /**
     * Selected device, read once in onCreate; it filters the status and command events sent to
     * Wear and picks the device for commands from onStartCommand and onOpen.
     */
    private Long deviceId;

    /**
     * Matches a running service by both class name and package; returns false when the
     * ActivityManager can't be obtained.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DeviceService.class.getName().equals(service.service.getClassName())
                    && context.getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when it asked for a start, false when an instance was already found
     * running.
     */
    public static boolean startIfNotRunning(Context context) {
        if (!isServiceRunning(context)) {
            context.startService(new Intent(context, DeviceService.class));
            return true;
        }

        return false;
    }

    /**
     * Returns true only when it asked for a stop.
     */
    public static boolean stopIfRunning(Context context) {
        if (isServiceRunning(context)) {
            context.stopService(new Intent(context, DeviceService.class));
            return true;
        }

        return false;
    }

    /**
     * Synchronized so that two executor tasks queued close together can't both pass the
     * DISCONNECTED check. With no access token it returns without scheduling any retry and leaves
     * the state DISCONNECTED.
     */
    private synchronized void connect() {
        if (connectionState != ConnectionState.DISCONNECTED) return;
        if (TextUtils.isEmpty(dataManager.getAccount().getAccessToken())) return;

        // The state is set before the timeout and the socket, so any connect() arriving meanwhile
        // returns at the first check.
        connectionState = ConnectionState.CONNECTING;
        connectHandler.postDelayed(connectTimeoutTask, TimeUnit.SECONDS.toMillis(5));
        // The access token travels as a query parameter of the socket URL.
        Request request = new Request.Builder()
                .url(String.format("%s?access_token=%s", "wss://service.example/api/v4/updates/ws",
                        dataManager.getAccount().getAccessToken()))
                .build();

        // OkHttp calls these listener methods on its own threads, not on the main thread.
        webSocket = webSocketFactory.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                connectionState = ConnectionState.DISCONNECTED;

                // 1001 is the code reconnect() closes with, so that close opens a fresh socket; a
                // close with any other code stays closed and clears commandPending.
                if (code == 1001) connectInBackground();
                else commandPending = null;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);

                Timber.d(text);
                // Each text frame is an envelope whose type picks the branch below and whose data
                // holds the payload JSON; a type not listed falls through the switch with no
                // effect.
                WebSocketItem data = jsonParser.fromJson(text, WebSocketItem.class);

                switch (data.getType()) {
                    case "state":
                    case "initial-state": {
                        WSAlarmStatus wsAlarmStatus;
                        try {
                            // A payload that fails to parse or parses to null drops the whole
                            // message.
                            wsAlarmStatus = jsonParser.fromJson(data.getData(), WSAlarmStatus.class);
                        } catch (Exception e) {
                            Timber.w(e.toString());
                            return;
                        }

                        if (wsAlarmStatus == null) return;

                        // Starting from the cached status lets a partial state message update only
                        // the fields it carries; every null field below keeps its earlier value.
                        // With nothing cached, a new status is filled.
                        AlarmStatus status = dataManager.getCache().getAlarmStatus(wsAlarmStatus.getDev_id().longValue(), null);
                        if (status == null) status = new AlarmStatus();

                        // The balance is nested JSON parsed on its own; if it fails, the error is
                        // logged and the rest of the message is still applied.
                        if (wsAlarmStatus.getBalance() != null) {
                            try {
                                Balance balance = jsonParser.fromJson(wsAlarmStatus.getBalance(), Balance.class);
                                if (balance != null) status.setBalance(balance);
                            } catch (Exception e) {
                                Timber.w(e.toString());
                            }
                        }

                        // bs stays empty unless the engine-rpm branch below fills it, and its
                        // value is written to the Bluetooth bit state at the end either way.
                        BtBitState bs = new BtBitState();
                        if (null != wsAlarmStatus.getBit_state_1())
                            status.setBit_state_1(wsAlarmStatus.getBit_state_1());
                        if (null != wsAlarmStatus.getCabin_temp())
                            status.setCabin_temp(wsAlarmStatus.getCabin_temp());
                        if (null != wsAlarmStatus.getX()) status.setX(wsAlarmStatus.getX());
                        if (null != wsAlarmStatus.getY()) status.setY(wsAlarmStatus.getY());
                        if (null != wsAlarmStatus.getRot()) status.setRot(wsAlarmStatus.getRot());
                        if (null != wsAlarmStatus.getVoltage())
                            status.setVoltage(wsAlarmStatus.getVoltage());
                        if (null != wsAlarmStatus.getFuel()) status.setFuel(wsAlarmStatus.getFuel());
                        if (null != wsAlarmStatus.getGsm_level())
                            status.setGsm_level(wsAlarmStatus.getGsm_level());
                        if (null != wsAlarmStatus.getOut_temp())
                            status.setOut_temp(wsAlarmStatus.getOut_temp());
                        if (null != wsAlarmStatus.getEngine_temp())
                            status.setEngine_temp(wsAlarmStatus.getEngine_temp());
                        // When the message has no rpm but the cached rpm is above zero and the
                        // engine bit of the cached state is off, bits 0 to 9 of that cached rpm
                        // are copied into bs.
                        if (null != wsAlarmStatus.getEngine_rpm())
                            status.setEngine_rpm(wsAlarmStatus.getEngine_rpm());
                        else if (status.getEngine_rpm() != null && status.getEngine_rpm() > 0
                                && !status.getAlarmStatusState().isB_engine()) {
                            // fill the bit state from the cached engine rpm
                            for (int i = 0; i < 10; ++i) {
                                bs.getBits()[i] = BitUtils.getBit(status.getEngine_rpm(), i);
                            }
                        }
                        // The message's online_mode goes to setOnline and its online field goes to
                        // setDtime.
                        if (null != wsAlarmStatus.getOnline_mode())
                            status.setOnline(wsAlarmStatus.getOnline_mode());
                        if (null != wsAlarmStatus.getOnline())
                            status.setDtime(wsAlarmStatus.getOnline());
                        if (null != wsAlarmStatus.getState())
                            status.setState(wsAlarmStatus.getState());
                        if (null != wsAlarmStatus.getMove()) status.setMove(wsAlarmStatus.getMove());
                        if (null != wsAlarmStatus.getEvaq()) status.setEvaq(wsAlarmStatus.getEvaq());
                        if (null != wsAlarmStatus.getSpeed())
                            status.setSpeed(wsAlarmStatus.getSpeed());
                        if (null != wsAlarmStatus.getTanks())
                            status.setTanks(wsAlarmStatus.getTanks());
                        if (null != wsAlarmStatus.getEngine_remains())
                            status.setEngine_remains(wsAlarmStatus.getEngine_remains());

                        // The mode is derived from the merged status. Only on a change is it
                        // cached, that device's current-track event list dropped and
                        // DeviceModeChanged posted.
                        DeviceMode newMode = DeviceModeUtils.fromStatus(status);
                        if (!newMode.equals(dataManager.getCache().getDeviceMode(wsAlarmStatus.getDev_id()))) {
                            dataManager.getCache().setDeviceMode(wsAlarmStatus.getDev_id(), newMode);
                            dataManager.getCache().getCurrentTrackLenta().remove(wsAlarmStatus.getDev_id());
                            BusProvider.getInstance().post(new DeviceModeChanged(wsAlarmStatus.getDev_id(), newMode));
                        }

                        status.setBit_state_bt(bs.toValue());

                        // A balance, either new or kept from the cache, is mirrored into the
                        // per-device balances map.
                        if (status.getBalance() != null)
                            dataManager.getCache().getBalances().put(wsAlarmStatus.getDev_id(), status.getBalance());

                        // Stored before the track handling and before LastStatusUpdated is posted,
                        // so subscribers that read the cache see the merged status.
                        dataManager.getCache().putAlarmStatus(wsAlarmStatus.getDev_id(), null, status);
                        // A full track in a state message replaces the cached one and is posted
                        // with true, where single points further down post with false.
                        if (wsAlarmStatus.getTrack() != null) {
                            try {
                                WsTrack track = jsonParser.fromJson(wsAlarmStatus.getTrack(), WsTrack.class);
                                if (track != null) {
                                    dataManager.getCache().getTracks().put(wsAlarmStatus.getDev_id(), track);
                                    BusProvider.getInstance().post(new CurrentTrackUpdated(wsAlarmStatus.getDev_id(), track.getPoints(), true));
                                }
                            } catch (Exception e) {
                                Timber.w(e.toString());
                            }
                        }

                        // Marked NETWORK, so onLastStatusUpdated in this service sends it on to
                        // Wear, since it skips only CACHE events.
                        BusProvider.getInstance().post(new LastStatusUpdated(wsAlarmStatus.getDev_id(), null, status, DataSource.NETWORK));
                        break;
                    }

                    case "event": {
                        WsLentaEvent wsLentaEvent;
                        try {
                            wsLentaEvent = jsonParser.fromJson(data.getData(), WsLentaEvent.class);
                        } catch (Exception e) {
                            Timber.w(e.toString());
                            return;
                        }

                        if (wsLentaEvent == null) return;

                        // Copies the pushed event into a LentaEvent and wraps it in a history-type
                        // LentaItem timed by the event's own dtime.
                        LentaEvent e = new LentaEvent();
                        e.setId(wsLentaEvent.getId());
                        e.setDev_id(wsLentaEvent.getDev_id());
                        e.setDtime(wsLentaEvent.getDtime());
                        e.setEventid1(wsLentaEvent.getEventid1());
                        e.setEventid2(wsLentaEvent.getEventid2());
                        e.setBit_state_1(wsLentaEvent.getBit_state_1());
                        e.setX(wsLentaEvent.getX());
                        e.setY(wsLentaEvent.getY());

                        LentaItem item = new LentaItem();
                        item.setType(PandoraConstants.LENTA_HISTORY_EVENT_TYPE);
                        item.setTime(e.getDtime());
                        item.setObj(e);

                        BusProvider.getInstance().post(new LastEventUpdated(wsLentaEvent.getDev_id(), null, item, DataSource.NETWORK));
                        // An event while the car moves joins the current track's feed.
                        if (dataManager.getCache().getDeviceMode(wsLentaEvent.getDev_id()) != DeviceMode.STAYING) {
                            // The list is created on a device's first event. A device with no
                            // cached mode also counts as not STAYING and so gets the event added.
                            dataManager.getCache().getCurrentTrackLenta().computeIfAbsent(wsLentaEvent.getDev_id(), id -> new ArrayList<>()).add(item);
                            BusProvider.getInstance().post(new CurrentTrackLentaUpdated(wsLentaEvent.getDev_id()));
                        }
                        break;
                    }

                    case "point": {
                        // A point is added to its device's cached track and the whole point list
                        // is posted.
                        WsTrackPoint point = jsonParser.fromJson(data.getData(), WsTrackPoint.class);
                        // A device with no track cached yet (no earlier state message carried one)
                        // starts an empty one.
                        dataManager.getCache().getTracks().putIfAbsent(point.getDev_id(), new WsTrack());
                        // Appends to the cached track, so the posted list grows with each point
                        // until a state message with a track replaces it.
                        dataManager.getCache().getTracks().get(point.getDev_id()).getPoints().add(point);
                        BusProvider.getInstance().post(new CurrentTrackUpdated(point.getDev_id(), dataManager.getCache().getTracks().get(point.getDev_id()).getPoints(), false));
                        break;
                    }

                    case "command": {
                        WsCommand wsCommand;
                        try {
                            wsCommand = jsonParser.fromJson(data.getData(), WsCommand.class);
                        } catch (Exception e) {
                            Timber.w(e.toString());
                            return;
                        }

                        if (wsCommand == null) return;

                        // Carries the command and its result; onUcrUpdated below sends the code on
                        // to Wear when it is for the selected device.
                        BusProvider.getInstance().post(new UcrUpdated(
                                wsCommand.getDev_id(), null, wsCommand.getCommand(), wsCommand.getResult(), DataSource.NETWORK
                        ));

                        // During a command-driven run each result pushes the disconnect back to 30
                        // s from now: a result at 20 s moves it from 30 s to 50 s.
                        if (Boolean.TRUE.equals(commandPending)) {
                            commandHandler.removeCallbacks(disconnectTask);
                            commandHandler.postDelayed(disconnectTask, TimeUnit.SECONDS.toMillis(30));
                        }

                        break;
                    }

                    case "update-settings": {
                        // A settings update only posts SettingsSaved with false for that device.
                        WsUpdatedSettings wsSettings = jsonParser.fromJson(data.getData(), WsUpdatedSettings.class);
                        if (wsSettings == null) return;

                        BusProvider.getInstance().post(new SettingsSaved(wsSettings.getDev_id(), false));
                        break;
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are not used.
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // Removing the timeout first keeps it from launching a second connect; the status
                // request is made at once instead of waiting for the first ping.
                connectHandler.removeCallbacks(connectTimeoutTask);
                connectionState = ConnectionState.CONNECTED;
                statusTracker.execute(null);

                // Removing before posting keeps a single ping chain when the socket reopens.
                pingHandler.removeCallbacks(pingTask);
                pingHandler.postDelayed(pingTask, TimeUnit.MINUTES.toMillis(2));

                // Sends the command that onStartCommand queued while disconnected, for the device
                // selected in onCreate.
                if (pendingCommandCode > 0) {
                    sendCommand(dataManager.getCache().getDevice(deviceId.longValue()), pendingCommandCode);
                    pendingCommandCode = -1;
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);

                // A failure caused by disconnect() sets no retry; any other failure retries 2 s
                // later from the main looper. The state is reset to DISCONNECTED right after
                // posting, before the retry runs, so its connect() goes ahead.
                if (connectionState != ConnectionState.DISCONNECTING) {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            DeviceService.this::connectInBackground,
                            TimeUnit.SECONDS.toMillis(2)
                    );
                }
                connectionState = ConnectionState.DISCONNECTED;
            }
        });
    }

    /**
     * Sets DISCONNECTING before cancel so the failure callback skips its retry. Also cancels the
     * pending disconnect timer and the 2-minute chain. Safe to call with no connection.
     * The connect timeout is removed too, so it opens no connection after this.
     */
    public void disconnect() {
        commandHandler.removeCallbacks(disconnectTask);
        connectHandler.removeCallbacks(connectTimeoutTask);
        if (webSocket != null) {
            connectionState = ConnectionState.DISCONNECTING;
            webSocket.cancel();
        }
        webSocket = null;
        pingHandler.removeCallbacks(pingTask);
        // Also takes down the foreground notification that onStartCommand posted for a command
        // start.
        stopForeground(true);
    }

    /** Asks the server for the statuses at once. */
    public void requestUpdate() {
        // Runs the same status request as the 2-minute ping, outside its schedule.
        statusTracker.execute(null);
    }

    /**
     * Chooses the path by the device: Bluetooth when it is flagged for it and a client exists,
     * otherwise the pending-commands map plus the command interactor. Returns true once
     * dispatched, not once the command succeeds. The code is cast to one byte, so 300 would go out
     * as 44.
     */
    public boolean sendCommand(Device device, int code) {
        boolean isLoader;
        // With no Bluetooth state cached, loader mode counts as off.
        if (dataManager.getCache().getBluetoothState() != null) {
            isLoader = dataManager.getCache().getBluetoothState().isLoaderMode();
        } else isLoader = false;
        if (device.isViaBluetooth() && dataManager.getBluetoothClient() != null) {
            // In loader mode the command is refused with an ErrorEvent and false is returned.
            if (isLoader) {
                BusProvider.getInstance().post(new ErrorEvent(getString(R.string.gui_error_alarm_in_loader_mode), false, ""));
                return false;
            }
            dataManager.getBluetoothClient().reset();
            dataManager.getBluetoothClient().send(new BluetoothCommand((byte) code));

        } else {
            // Recorded per device id before the request goes out.
            dataManager.getCache().getPendingCommands().put(device.getId(), code);
            commandInteractor.execute(new CommandParam(device.getId(), code));
        }
        return true;
    }

    /**
     * Cancels a pending disconnect first so an older timer can't tear down the socket this call
     * opens, then runs connect() off the main thread.
     */
    public void connectInBackground() {
        commandHandler.removeCallbacks(disconnectTask);
        executor.submit(this::connect);
    }

    public void reconnect() {
        // The 1001 close makes onClosed start a new connection; with no socket nothing happens.
        if (webSocket != null) webSocket.close(1001, "reconnecting");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Injection comes before anything uses the fields; connectInBackground below needs
        // executor and dataManager.
        PandoraApplication.getAppComponent().inject(this);
        super.onCreate();
        BusProvider.getInstance().post(new DeviceServiceCreated());
        connectInBackground();
        rxWear = new RxWear(this);
        PandoraApplication.getAppComponent().inject(this);
        // Registers the two Subscribe handlers below.
        BusProvider.getInstance().register(this);
        // Hands the session manager this service; onDestroy clears it.
        dataManager.setDeviceService(this);
        deviceId = dataManager.getAccount().getSelectedDeviceId();
        // Asks the system to reconnect the notification listener.
        NotificationService.rebind(getApplicationContext());
        // pause() and resume() follow the app's process: its screens going to the background and back.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // disconnect() runs before the subscriptions and interactors are released, and it sets
        // DISCONNECTING so a failure caused by the cancel schedules no retry.
        BusProvider.getInstance().post(new DeviceServiceDestroyed());
        disconnect();
        subscriptions.unsubscribe();
        commandInteractor.unsubscribe();
        statusTracker.unsubscribe();
        BusProvider.getInstance().unregister(this);
        dataManager.setDeviceService(null);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        if (deviceId == null)
            return;
        if (event.getDevId() != deviceId.longValue()) return;
        if (event.getType() == DataSource.CACHE) return;
        // send to remote
        subscriptions.add(rxWear.message().sendDataMapToAllRemoteNodes("/melritra/pandora/status")
                .putString("status", PandoraApplication.getAppComponent()
                        .getJsonSerializer().toJson(event.getStatus()))
                .putInt("fuelSourceType", dataManager.getCache().getFuelSourceType(deviceId, null).getValue())
                .putInt("fueType", dataManager.getCache().getFuelType(deviceId, null).getValue())
                .toObservable()
                .onErrorReturn(it -> -1)
                .subscribe(integer -> {
                    Timber.d(integer.toString());
                }, throwable -> {
                    Timber.d(throwable, null);
                }));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A positive command code in the intent marks a command start. A null intent from a sticky
        // restart, or an intent without the code, is a plain start.
        if (intent != null) {
            int command = intent.getIntExtra("ru.melritra.pandorattc.COMMAND_CODE_EXTRA", -1);
            if (command > 0) {
                // A command start comes from startForegroundService (the watch link), which needs
                // the service in the foreground; disconnect() takes it out again.
                startForeground(PandoraConstants.DEVICE_SERVICE_FOREGROUND_NOTIFICATION_ID,
                        new NotificationCompat.Builder(this, PandoraConstants.DEVICE_SERVICE_CHANNEL_ID)
                                .setContentTitle(getString(R.string.channel_device_service))
                                .setSmallIcon(R.mipmap.ic_launcher).build());
                // Only the first command start arms the 30 s disconnect; after that a start only
                // cancels the timer, and command results re-arm it while commandPending is true.
                commandHandler.removeCallbacks(disconnectTask);
                if (commandPending == null) {
                    commandPending = true;
                    commandHandler.postDelayed(disconnectTask, TimeUnit.SECONDS.toMillis(30));
                }

                ConnectionState state = connectionState;
                // Connected: the command goes out now. Disconnected: it is queued and onOpen sends
                // it once the socket is up.
                if (state == ConnectionState.CONNECTED) {
                    sendCommand(dataManager.getCache().getDevice(deviceId.longValue()), command);
                } else if (state == ConnectionState.DISCONNECTED) {
                    pendingCommandCode = command;
                    connectInBackground();
                }

                return START_STICKY;
            }
        }

        // A plain start means the run is not command-driven, so command results don't extend the
        // disconnect timer.
        commandPending = false;

        return START_STICKY;
    }

    public class LocalBinder extends Binder {

    }

    @Subscribe
    public void onUcrUpdated(UcrUpdated event) {
        // A null deviceId never matches, so nothing is sent before a device is selected.
        if (event.getDevId().equals(deviceId)) {
            subscriptions.add(rxWear.message().sendDataMapToAllRemoteNodes("/melritra/pandora/ucr")
                    .putInt("code", event.getCode())
                    .toObservable()
                    .onErrorReturn(it -> -1)
                    .subscribe(integer -> {
                        Timber.d(integer.toString());
                    }, throwable -> {
                        Timber.d(throwable, null);
                    }));
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        commandHandler.postDelayed(disconnectTask, TimeUnit.SECONDS.toMillis(10));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Reconnects when closed or when no socket exists, then cancels any pending disconnect,
        // including one armed by a command start.
        if (connectionState == ConnectionState.DISCONNECTED || webSocket == null) {
            connectInBackground();
        }

        commandPending = false;
        commandHandler.removeCallbacks(disconnectTask);
    }

    /**
     * DISCONNECTING is the only state the failure callback checks to skip its retry.
     */
    enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }
}
