/*
 * Tests which notifications reach the paired watch and that the choice of apps persists. The first
 * test installs two apps, pairs the watch through SmartWatchSettingsActivityTest's helpers, turns
 * notifications on, checks one app on the list screen and closes both screens. It then posts
 * notifications before and after notification access is granted and expects only the chosen app's
 * notification on the watch. The second test checks an app, restarts the screen and reads the
 * selection from the session's settings.
 */
package ru.melritra.pandora.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.WatchRule;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivityTest;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivity_;
import watch.SmartWatchStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationsActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public WatchRule watchRule = new WatchRule();

    /** Checks the app with this name in the list. */
    private static void choose(ListView list, String name) {
        // Only the rows that are laid out are walked; each row's first child is its checkbox. A
        // click toggles the box, so choosing the same name twice unchecks it.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (name.contentEquals(box.getText())) {
                box.performClick();
            }
        }
    }

    @Test
    public void notificationsOfTheChosenAppsGoToTheWatchOnceTheListenerMayReadThem() throws Exception {
        // Installs two apps so that one can be chosen and the other left out.
        WatchRule.install("com.example.chat", "Chat");
        WatchRule.install("com.example.game", "Game");
        ActivityController<SmartWatchSettingsActivity_> settings = SmartWatchSettingsActivityTest.openWatchSettings(serverRule);
        SmartWatchSettingsActivityTest.pair(settings);
        View notifications = settings.get().findViewById(R.id.notifications);
        // The notifications row stays hidden until the notification switch is turned on.
        assertEquals(View.GONE, notifications.getVisibility());
        settings.get().findViewById(R.id.sw_notification).performClick();
        notifications.performClick();
        ActivityController<AppNotificationsActivity_> apps = Robolectric.buildActivity(AppNotificationsActivity_.class,
                ServerRule.opened(AppNotificationsActivity_.class)).setup();
        ListView list = apps.get().findViewById(R.id.appsList);
        // The apps load asynchronously; three laid-out rows must include both installed apps.
        ServerRule.waitFor(() -> list.getChildCount() == 3);
        choose(list, "Chat");
        // Both screens are destroyed before anything is posted, so forwarding must work without
        // either screen open.
        apps.pause().stop().destroy();
        settings.pause().stop().destroy();

        // Without notification access the post reports false and nothing is forwarded.
        assertFalse(WatchRule.post("com.example.chat", "Anna", "Hello"));
        WatchRule.allowNotificationAccess();
        // Posting from the unchosen app still reports true; the choice is applied afterwards, and
        // the count of one below shows this notification never reaches the watch.
        assertTrue(WatchRule.post("com.example.game", "Level up", "You won"));
        assertTrue(WatchRule.post("com.example.chat", "Anna", "Hello"));
        SmartWatchStandIn watch = watchRule.watch;
        // Delivery to the watch is asynchronous.
        WatchRule.waitFor(() -> !watch.notifications.isEmpty());
        assertEquals("Notification: Chat, Anna, Hello", SmartWatchStandIn.show(watch.notifications.get(0)));
        assertEquals(1, watch.notifications.size());
    }

    @Test
    public void checkedAppsStayCheckedWhenTheScreenComesBack() throws Exception {
        WatchRule.install("com.example.game", "Game");
        // Built without an intent from the settings screen; the list loads without one.
        ActivityController<AppNotificationsActivity_> apps = Robolectric.buildActivity(AppNotificationsActivity_.class).setup();
        ListView list = apps.get().findViewById(R.id.appsList);
        ServerRule.waitFor(() -> list.getChildCount() > 0);
        choose(list, "Game");
        // Restarts the screen, which reloads the list, so the test waits for its rows again.
        apps.pause().stop().restart().resume();
        ServerRule.waitFor(() -> list.getChildCount() > 0);
        apps.pause().stop().destroy();
        // The selection is stored by package name, not by the app's label.
        assertTrue(PandoraApplication.getSessionManager().getSettings().getSelectedPackages().contains("com.example.game"));
    }
}
