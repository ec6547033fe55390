/*
 * Tests the control-button settings and their effect on the status page. The first test picks the
 * centre button, returns to the main screen, finds the matching floating button by its label, taps
 * it and waits for the resulting status text. The second test toggles commands in the primary and
 * secondary lists and checks that leaving the screen is refused and what each list stores. buttons
 * reads the lists from the session's user settings, toggle clicks a row's checkbox, and showsText
 * searches a view tree for a text.
 */
package ru.melritra.pandora.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import unnamed.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class ButtonsSettingsActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private static UserSettings buttons() {
        return PandoraApplication.getSessionManager().getUserSettings();
    }

    /** Checks or unchecks the command at this position of the list that the screen shows. */
    private static void toggle(ButtonsSettingsActivity_ screen, int position) {
        ListView list = screen.findViewById(R.id.buttonList);
        ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.checkBox)).performClick();
    }

    private static boolean showsText(View view, String text) {
        // Searches the view tree depth-first and returns true at the first TextView whose text
        // equals the given one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theChosenCentreButtonIsOnTheStatusPageAndSendsItsCommand() throws Exception {
        ActivityController<MainActivity_> controller = serverRule.openDemoMainScreen();
        MainActivity_ main = controller.get();
        shadowOf(main).clickMenuItem(R.id.controlButtons);
        // The main screen is paused and stopped, as it would be beneath the settings screen it
        // opened.
        controller.pause().stop();
        ButtonsSettingsActivity_ screen = Robolectric.buildActivity(ButtonsSettingsActivity_.class,
                ServerRule.opened(ButtonsSettingsActivity_.class)).setup().get();
        screen.findViewById(R.id.centerButton).performClick();
        ListView list = screen.findViewById(R.id.buttonList);
        // Row 1 of the centre button's list is the heater command, as the assertion below shows.
        list.performItemClick(null, 1, 0);
        // Back stores the choice and finishes the screen, because the lists are within range.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(CommandCodes.HEAT_ENABLE, buttons().getCenterButton());

        controller.restart().resume();
        // The restarted screen reloads from the server; the test waits for the answer before
        // reading the buttons.
        ServerRule.waitFor(ServerRule::answered);
        ViewGroup actionMenu = main.findViewById(R.id.actionMenu);
        FloatingActionButton heater = null;
        for (int i = 0; i < actionMenu.getChildCount(); i++) {
            View child = actionMenu.getChildAt(i);
            // The centre button is matched by its label, the command_21 string, rather than by its
            // position in the menu.
            if (child instanceof FloatingActionButton && main.getString(R.string.command_21).equals(((FloatingActionButton) child).getLabelText())) {
                heater = (FloatingActionButton) child;
            }
        }
        heater.performClick();
        // The heater command's result shows up as the heater-on text inside the info container.
        ServerRule.waitFor(() -> showsText(main.findViewById(R.id.infoContainer), main.getString(R.string.heater_on)));
    }

    @Test
    public void eachListKeepsOneToFourCommands() throws Exception {
        // The main screen is opened only to log in as the demo user, then stopped.
        serverRule.openDemoMainScreen().pause().stop();
        ButtonsSettingsActivity_ screen = Robolectric.buildActivity(ButtonsSettingsActivity_.class).setup().get();
        // Toggles the first three rows of the primary list.
        for (int position = 0; position < 3; position++) toggle(screen, position);
        screen.onBackPressed();
        // Back is refused and a dialog is shown, so the screen stays open.
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After the three toggles, the stored primary list holds these two commands.
        assertEquals(Arrays.asList(CommandCodes.HEAT_ENABLE, CommandCodes.ENGINE_START), buttons().getPrimaryButtons());

        toggle(screen, 9);
        screen.findViewById(R.id.tabSecond).performClick();
        // Toggling row 9 adds to the primary list, which then holds four commands in this order,
        // including the raw codes 33 and 34.
        assertEquals(Arrays.asList(CommandCodes.TRACKING_ENABLE, 33, 34, CommandCodes.HEAT_ENABLE), buttons().getPrimaryButtons());
        toggle(screen, 0);
        // On the second tab, rows 0 and 4 are toggled in the secondary list.
        toggle(screen, 4);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Back is refused again, and the secondary list holds these two commands.
        assertEquals(Arrays.asList(CommandCodes.TRACKING_ENABLE, CommandCodes.HORN), buttons().getSecondaryButtons());
    }
}
