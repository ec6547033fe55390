/*
 * Listens to the system's posted notifications and passes selected ones to the smartwatch link.
 * For each one it reads the title, the text and the posting app's label. It forwards them only
 * when the app isn't this one, push forwarding is enabled, the package is in the configured list
 * and AppUtils.isBlocked is false. Forwarding queues a PushNotification, posts PushPosted and
 * starts SmartWatchRWService. rebind() and start() make the system reconnect the listener.
 */
package ru.melritra.pandora.services;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.otto.events.bt.PushPosted;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;

import unnamed.AppUtils;
import unnamed.BusProvider;
import unnamed.NotificationAccess;
import unnamed.PushNotification;
import timber.log.Timber;

public class NotificationService extends NotificationListenerService {

    /**
     * Disabling and then re-enabling the component with DONT_KILL_APP makes the system drop and
     * register the listener again without killing the app's process.
     */
    private static void toggleComponent(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );

        pm.setComponentEnabledSetting(
                new ComponentName(context, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    public static void rebind(Context context) {
        toggleComponent(context);
        // requestRebind exists only from API 24, so older devices rely on the component toggle
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(context, NotificationService.class));
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();

        Bundle extras = sbn.getNotification().extras;
        // A missing title or text becomes an empty string rather than null.
        String title = (null != extras.getCharSequence(Notification.EXTRA_TITLE)) ? extras.getCharSequence(Notification.EXTRA_TITLE).toString() : "";
        String text = (null != extras.getCharSequence(Notification.EXTRA_TEXT)) ? extras.getCharSequence(Notification.EXTRA_TEXT).toString() : "";

        // If the package can't be found the label stays empty and the notification is still
        // forwarded.
        String name = "";
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            name = (String) pm.getApplicationLabel(ai);
        }
        catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, null);
        }


        if (!packageName.equals(getApplicationContext().getPackageName())
                && PandoraApplication.getInstance().getPushSettings().isEnabled()
                && PandoraApplication.getInstance().getPushSettings().getPackages().contains(packageName)
                && !AppUtils.isBlocked(getBaseContext())) {
            PandoraApplication.getAppComponent().getPushQueue().add(new PushNotification(name, title, text));
            BusProvider.getInstance().post(new PushPosted());

            SmartWatchRWService.start(getBaseContext());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Asks the system to bind this listener again when the user has given it notification access.
     */
    public static void start(Context context) {
        // Unlike rebind(), does nothing when notification access hasn't been granted.
        if (NotificationAccess.isEnabled(context)) {
            rebind(context);
        }
    }
}
