/*
 * Opens the demo main screen through ServerRule and checks three paths. Choosing the profile item
 * and pressing logout starts the login screen and empties the session token. With no active
 * network a toast says so. The help page lists five entries, and the first opens WebActivity with
 * a local asset path and a title.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void logOutFromTheProfilePage() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();

        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        // onNavigationItemSelected is called directly with the menu item instead of opening the
        // drawer and clicking it.
        main.onNavigationItemSelected(menu.findItem(R.id.profile));
        main.findViewById(R.id.logout).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(PandoraApplication.getSessionManager().getSession().getToken().isEmpty());
    }

    @Test
    public void withoutNetworkTheMainScreenSaysSo() throws Exception {
        PandoraApplication app = PandoraApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the screen opens, so the screen's check on opening
        // sees no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        ServerRule.waitFor(() -> main.getString(R.string.network_unavailable).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpPageListsTheHelpPagesThatOpenInTheWebPage() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();

        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.help));
        // Idling lets the help page build its list before it is read.
        shadowOf(main.getMainLooper()).idle();
        // The ListView is taken as the first child of the helpList container.
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.helpList)).getChildAt(0);
        assertEquals(5, list.getAdapter().getCount());

        // A click at position 0 with a null view opens the first entry; the started intent carries
        // the asset path and title as extras.
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/help_ru/manual.html", page.getStringExtra(WebActivity_.URI_EXTRA));
        assertEquals("User manual", page.getStringExtra(WebActivity_.TITLE_EXTRA));
    }
}
