/*
 * Sets up the app's shared objects when the process starts and exposes them through static and
 * instance getters. onCreate builds them in a fixed order: the session, the HTTP client, the
 * Retrofit services on that client, the component, the notification channels, and finally the
 * watch service if paired. The static fields hold the instance, session and component, so other
 * code reaches them after onCreate; before it, they are null.
 */
package ru.melritra.pandora;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.melritra.pandora.retrofit.PandoraApi;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity;
import unnamed.DeviceStore;
import unnamed.Preferences;
import unnamed.PushSettings;
import unnamed.SessionManager;
import unnamed.WatchSettings;

/**
 * The application class: creates the app's objects once, hands them out through the component
 * and creates the notification channels that the services post to.
 */
public class PandoraApplication extends Application {

    private static PandoraApplication instance;
    private static SessionManager sessionManager;
    private static AppComponent appComponent;

    /**
     * The one setting that points the server's host (the URLs name service.example) at another
     * one, such as a stand-in on this machine: a base URL like http://127.0.0.1:8080/.
     */
    public static final String SERVER_PROPERTY = "pandora.server";

    private OkHttpClient httpClient;
    private PandoraApi api;
    private GeocodeService geocodeService;

    public static PandoraApplication getInstance() {
        return instance;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The same session as the static getSessionManager, reached through the instance.
     */
    public SessionManager getStorage() {
        return sessionManager;
    }

    public PandoraApi getApi() {
        return api;
    }

    public GeocodeService getGeocodeService() {
        return geocodeService;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Delegates to the session, like the watch, push, watch-service and preference getters below.
     */
    public DeviceStore getDataStore() {
        return sessionManager.getDeviceStore();
    }

    public WatchSettings getWatchSettings() {
        return sessionManager.getWatchSettings();
    }

    public PushSettings getPushSettings() {
        return sessionManager.getPushSettings();
    }

    public SmartWatchRWService getSmartWatchService() {
        return sessionManager.getSmartWatchService();
    }

    /** The NAV screens inject through the application: the base fields, and the interactors. */
    public void inject(BaseActivity activity) {
        appComponent.inject(activity);
    }

    public void inject(Nav08CompareTariffActivity activity) {
        appComponent.inject(activity);
    }

    public Preferences getPreferences() {
        return sessionManager.getPreferences();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sessionManager = new SessionManager(this);
        // Every request made with this client, Retrofit's included, passes this interceptor. The
        // property is read on each request, so a change takes effect on the next call. If the
        // property parses as a URL and the request's host is the API host, only the scheme, host
        // and port are swapped; the path and query stay the same.
        httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            // A value that is not a valid http or https URL makes parse return null, and the
            // request then goes out unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
            HttpUrl url = chain.request().url();
            if (server == null || !url.host().equals("service.example")) {
                return chain.proceed(chain.request());
            }
            return chain.proceed(chain.request().newBuilder()
                    .url(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build());
        }).build();
        // Both API interfaces share this client and base URL, so the interceptor redirects both
        // alike.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // Calls answer on the main thread, as retrofit does by itself on a phone.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        api = retrofit.create(PandoraApi.class);
        geocodeService = retrofit.create(GeocodeService.class);
        // Built after the client and services exist, because its inject methods read them from
        // this application.
        appComponent = new AppComponent(this, sessionManager);
        createNotificationChannels();
        // Runs last, once the component and channels exist.
        SmartWatchRWService.startIfPaired(this);
    }

    private void createNotificationChannels() {
        // Notification channels exist only from Android O; on earlier versions there is nothing to
        // create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Importance per channel: default for general notifications, high for alarms, and low for
        // the device service, Bluetooth and watch channels. Creating a channel whose id already
        // exists does not fail, so this can run on every start.
        manager.createNotificationChannel(new NotificationChannel(PandoraConstants.NOTIFICATION_CHANNEL_ID,
                getString(R.string.channel_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel(PandoraConstants.ALARM_NOTIFICATION_CHANNEL_ID,
                getString(R.string.channel_alarms), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(PandoraConstants.DEVICE_SERVICE_CHANNEL_ID,
                getString(R.string.channel_device_service), NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(PandoraConstants.BLUETOOTH_NOTIFICATION_CHANNEL_ID,
                getString(R.string.channel_bluetooth), NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(PandoraConstants.SW_NOTIFICATION_CHANNEL_ID,
                getString(R.string.channel_smart_watch), NotificationManager.IMPORTANCE_LOW));
    }
}
