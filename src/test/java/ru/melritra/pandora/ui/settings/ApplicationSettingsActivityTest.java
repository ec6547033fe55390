/*
 * Tests the app settings screen opened from the drawer's profile page. The first test changes the
 * PIN, fingerprint, theme, track opening and Bluetooth hiding across the screen's tabs, reads each
 * value back from the session and the preferences, and then pauses the screen for longer than the
 * PIN timeout to show that resuming asks for the PIN. The second test uses the light helper to
 * check that only a settings screen opened after choosing the dark theme resolves as dark.
 */
package ru.melritra.pandora.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.PinActivity_;
import unnamed.AppSettings;
import unnamed.ThemeType;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Opens the app settings from the profile page of the drawer, as a user does. */
    private static ActivityController<ApplicationSettingsActivity_> openSettings(MainActivity_ main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        // Selecting the profile item shows the page that holds the app settings button.
        main.onNavigationItemSelected(menu.findItem(R.id.profile));
        main.findViewById(R.id.appSettings).performClick();
        // The screen is built from the intent that the tap started, so it is the one that the main
        // screen opened.
        return Robolectric.buildActivity(ApplicationSettingsActivity_.class, ServerRule.opened(ApplicationSettingsActivity_.class)).setup();
    }

    private static boolean light(Activity screen) {
        TypedValue value = new TypedValue();
        // Resolves isLightTheme from the activity's current theme; a non-zero data value means
        // true.
        screen.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void settingsSetHereAreWhatTheAppReadsAndThePinIsAskedOnReturn() throws Exception {
        ActivityController<ApplicationSettingsActivity_> controller = openSettings(serverRule.openDemoMainScreen().get());
        ApplicationSettingsActivity_ settings = controller.get();

        ((TextView) settings.findViewById(R.id.pinCode)).setText("1234");
        // The PIN is stored only after the save button is pressed, not as it is typed.
        settings.findViewById(R.id.savePin).performClick();
        settings.findViewById(R.id.fingerprint).performClick();
        ((ViewGroup) settings.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        settings.findViewById(R.id.darkTheme).performClick();
        settings.findViewById(R.id.openTrackOnMove).performClick();
        ((ViewGroup) settings.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        settings.findViewById(R.id.hideBluetooth).performClick();

        AppSettings appSettings = PandoraApplication.getSessionManager().getSettings();
        assertEquals("1234", appSettings.getPinCode());
        assertTrue(appSettings.isFingerprintEnabled());
        assertEquals(ThemeType.DARK, appSettings.getTheme());
        // Choosing the dark theme also switches the icon suffix in the app preferences.
        assertEquals("_dark", PandoraApplication.getInstance().getPreferences().getIconSuffix());
        assertTrue(appSettings.isOpenTrackOnMove());
        assertTrue(PandoraApplication.getSessionManager().isBluetoothHidden());

        controller.pause();
        // Advances simulated time one second past the PIN timeout while the screen is paused, so
        // the timeout has fully passed on resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PandoraConstants.PIN_TIMEOUT_SEC + 1));
        controller.resume();
        // Resuming after the timeout starts the PIN screen for a result.
        assertEquals(PinActivity_.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theDarkThemeChosenHereIsTheThemeOfTheScreensOpenedNext() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        ApplicationSettingsActivity_ settings = openSettings(main).get();
        // The screen starts with the light theme.
        assertTrue(light(settings));
        ((ViewGroup) settings.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        settings.findViewById(R.id.darkTheme).performClick();

        // A settings screen opened after the choice resolves as dark; the screen that is already
        // open is not checked.
        assertFalse(light(openSettings(main).get()));
    }
}
