package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.device.DevicesActivity_;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void logOutFromTheProfilePage() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.demo).performClick();
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DevicesActivity_ devices = Robolectric.buildActivity(DevicesActivity_.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ServerRule.waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, shadowOf(devices).getNextStartedActivity()).setup().get();

        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        main.onNavigationItemSelected(menu.findItem(R.id.profile));
        main.findViewById(R.id.logout).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(PandoraApplication.getSessionManager().getSession().getToken().isEmpty());
    }
}
