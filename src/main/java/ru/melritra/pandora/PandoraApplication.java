package ru.melritra.pandora;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import unnamed.SessionManager;

/**
 * The application class: creates the app's objects once, hands them out through the component
 * and creates the notification channels that the services post to.
 */
public class PandoraApplication extends Application {

    private static PandoraApplication instance;
    private static SessionManager sessionManager;
    private static AppComponent appComponent;

    public static PandoraApplication getInstance() {
        return instance;
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sessionManager = new SessionManager(this);
        appComponent = new AppComponent(sessionManager);
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getSystemService(NotificationManager.class);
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
