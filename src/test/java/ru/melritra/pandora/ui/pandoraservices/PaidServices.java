package ru.melritra.pandora.ui.pandoraservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import unnamed.BalanceInteractor;

/**
 * The way to the paid services as a user takes it: the demo account's log in, the drawer's
 * services page and its rows; and a payment on the bank's page that the test's own call lets
 * through.
 */
final class PaidServices {

    private PaidServices() {
    }

    /** Logs in as the demo user and returns the main screen of the alarm. */
    static MainActivity_ logIn() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.demo).performClick();
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DevicesActivity_ devices = start(login, DevicesActivity_.class);
        ServerRule.waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null);
        return start(devices, MainActivity_.class);
    }

    /** Logs in, opens the drawer's services page and waits for the device's bundles. */
    static MainActivity_ servicesPage() throws Exception {
        MainActivity_ main = logIn();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.services));
        ListView list = main.findViewById(R.id.list);
        // The balance's and the requests' rows come first, then the bundles.
        ServerRule.waitFor(() -> list.getCount() > 4);
        return main;
    }

    /** Taps the services page's row with this title and starts the screen it opens. */
    static <T extends Activity> T open(MainActivity_ main, String title, Class<T> screen) {
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        return start(main, screen);
    }

    /** Starts the screen that the activity opened last, which must be this one. */
    static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Adds to the account's balance: the app opens a payment whose page the test lets through. */
    static void topUp(ServerRule rule, int amount) throws Exception {
        String[] page = new String[1];
        new BalanceInteractor().execute(amount, url -> page[0] = url);
        ServerRule.waitFor(() -> page[0] != null);
        rule.server.getPaymentPage().setPaid(true);
        new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(page[0]).build()).execute().close();
        rule.server.getPaymentPage().setPaid(false);
    }
}
