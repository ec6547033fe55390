/*
 * Checks that push rules picked on their settings screen are saved to ServerRule's server and show
 * as checked when the screen is built anew from the same intent. rule() binds a row straight from
 * the RecyclerView's adapter, so the test clicks and reads a row's CheckBox without a layout pass.
 */
package ru.melritra.pandora.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;

@RunWith(RobolectricTestRunner.class)
public class PushRulesSettingsActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The loaded rule at this position of the list, as its row shows it. */
    private static CheckBox rule(PushRulesSettingsActivity_ screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rulesList);
        // The adapter is awaited first; a new holder of view type 0 is then made and bound at the
        // position on each call, so the CheckBox shows the adapter's state at that moment.
        ServerRule.waitFor(() -> list.getAdapter() != null);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return (CheckBox) holder.itemView;
    }

    @Test
    public void chosenRulesAreSavedAndLoadedAgain() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        shadowOf(main).clickMenuItem(R.id.pushRules);
        Intent intent = ServerRule.opened(PushRulesSettingsActivity_.class);
        PushRulesSettingsActivity_ screen = Robolectric.buildActivity(PushRulesSettingsActivity_.class, intent).setup().get();
        // Rules 1 and 4 are turned on, and the changes_saved toast is awaited before a second
        // screen is built; rule 0, never clicked, must stay unchecked there.
        rule(screen, 1).performClick();
        rule(screen, 4).performClick();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        ServerRule.waitFor(() -> screen.getString(R.string.changes_saved).equals(ShadowToast.getTextOfLatestToast()));

        PushRulesSettingsActivity_ again = Robolectric.buildActivity(PushRulesSettingsActivity_.class, intent).setup().get();
        assertTrue(rule(again, 1).isChecked());
        assertTrue(rule(again, 4).isChecked());
        assertFalse(rule(again, 0).isChecked());
    }
}
