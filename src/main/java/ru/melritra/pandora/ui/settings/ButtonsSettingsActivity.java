/*
 * Lets the user choose which commands appear in the primary and secondary button sets of the main
 * screen, and which command the center button runs. setupToolbar builds three adapters from the
 * stored user settings and opens the primary tab. The tab methods swap which adapter the shared
 * ListView shows, and each switch first runs saveSettings, as the back press does. saveSettings
 * reads the checked rows of both toggle lists plus selectedCommand. It writes all three to the
 * user settings only when each list holds between one and four commands. The view fields must be
 * bound before setupToolbar runs.
 */
package ru.melritra.pandora.ui.settings;

import android.widget.LinearLayout;
import android.widget.ListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.ui.views.PandoraTimeoutImageButton;
import ru.melritra.pandora.R;

import unnamed.ButtonIconAdapter;
import unnamed.ButtonListAdapter;
import unnamed.ResourceIds;
import unnamed.ThemeColors;
import unnamed.ToggleState;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Набор кнопок главного экрана
 * Настраивает основной и дополнительный наборы кнопок
 * и команду центральной кнопки
 */
public class ButtonsSettingsActivity extends BaseActivity {


    ListView buttonList;
    PandoraTimeoutImageButton prevButton, nextButton, centerButton;
    LinearLayout tabLayoutFirst, tabLayoutSecond;
    CircleImageView iconImage;
    private ButtonListAdapter primaryAdapter;
    private ButtonListAdapter secondaryAdapter;
    private ButtonIconAdapter mainAdapter;
    /**
     * Set to false by each saveSettings run; the center-list listener sets it to whether the
     * tapped command differs from the current one.
     */
    private boolean changed;
    /**
     * Command code of the center button: loaded from user settings in setupToolbar, changed by the
     * center list and persisted by saveSettings.
     */
    private int selectedCommand;

    /**
     * Looks up a drawable named by the pattern filled with the command code and the preferences'
     * icon suffix; for example, code 21 gives command_21_main_control_button_center followed by
     * the suffix. Only a positive id is applied, so a code with no matching resource leaves the
     * current image in place.
     */
    private void setButtonIcon(PandoraTimeoutImageButton imageButton, int code) {
        int id = ResourceIds.getIdentifier("command_%d_main_control_button_center%s", new Object[]{code, PandoraApplication.getInstance().getPreferences().getIconSuffix()}, this);
        if (id > 0)
            imageButton.setImageResource(id);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // The adapters are recreated here, so each run of setupToolbar starts from the stored
        // settings rather than from earlier edits; populateLists only appends, so it must follow
        // this fresh construction.
        mainAdapter = new ButtonIconAdapter(this);
        primaryAdapter = new ButtonListAdapter(this);
        secondaryAdapter = new ButtonListAdapter(this);
        populateLists();

        // The previous and next controls are shown disabled and dimmed to 20% opacity on this
        // screen.
        prevButton.setEnabled(false);
        prevButton.setAlpha(0.2f);

        nextButton.setEnabled(false);
        nextButton.setAlpha(0.2f);

        // The center button shows the stored command's icon before any list is opened.
        selectedCommand = sessionManager.getUserSettings().getCenterButton();
        setButtonIcon(centerButton, selectedCommand);

        // Opening the primary tab also runs saveSettings once on the stored values, so a stored
        // set with zero or more than four commands shows its warning dialog right away.
        showPrimaryList();
    }

    /**
     * Fills both toggle lists with the same command codes in the same order; each row is checked
     * when the matching stored list already contains that code.
     */
    private void populateLists() {
        // Codes 16 and 65535 are offered only when the session is not in limited mode; the other
        // nine codes are always listed.
        if (!sessionManager.isLimitedMode())
            primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(16), 16));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(33), 33));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(34), 34));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(21), 21));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(23), 23));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(35), 35));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(24), 24));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(255), 255));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(40), 40));
        primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(4), 4));

        if (!sessionManager.isLimitedMode())
            primaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getPrimaryButtons().contains(65535), 65535));

        // The secondary list follows the same rules but reads its checked state from the stored
        // secondary buttons.
        if (!sessionManager.isLimitedMode())
            secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(16), 16));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(33), 33));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(34), 34));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(21), 21));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(23), 23));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(35), 35));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(24), 24));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(255), 255));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(40), 40));
        secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(4), 4));

        if (!sessionManager.isLimitedMode())
            secondaryAdapter.add(new ToggleState(sessionManager.getUserSettings().getSecondaryButtons().contains(65535), 65535));

        // The center button can take only codes 4, 21 and 65535, whatever the mode.
        mainAdapter.add(4);
        mainAdapter.add(21);

        mainAdapter.add(65535);
    }

    /**
     * Highlights the first tab with a theme-resolved background, clears the second and binds the
     * shared ListView to primaryAdapter. Switching goes ahead whatever saveSettings returns; a
     * failed check only shows its dialog.
     */
    public void showPrimaryList() {
        // Сохраняем настройки перед сменой списка кнопок
        saveSettings();
        tabLayoutFirst.setBackgroundResource(ThemeColors.resolveAttribute(2130969393, this));
        tabLayoutSecond.setBackgroundResource(android.R.color.transparent);
        iconImage.setImageResource(ThemeColors.resolveAttribute(2130969394, this));
        buttonList.setAdapter(primaryAdapter);
        // Clears the row-click handler that showCenterButtonList may have installed, so row taps
        // no longer change the center command.
        buttonList.setOnItemClickListener(null);
        primaryAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors showPrimaryList with the second tab highlighted and secondaryAdapter bound.
     */
    public void showSecondaryList() {
        // Сохраняем настройки перед сменой списка кнопок
        saveSettings();
        tabLayoutSecond.setBackgroundResource(ThemeColors.resolveAttribute(2130969393, this));
        tabLayoutFirst.setBackgroundResource(android.R.color.transparent);
        iconImage.setImageResource(ThemeColors.resolveAttribute(2130969394, this));
        buttonList.setAdapter(secondaryAdapter);
        buttonList.setOnItemClickListener(null);
        secondaryAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the center-button choices with neither tab highlighted.
     */
    public void showCenterButtonList() {
        // Сохраняем настройки перед сменой списка кнопок
        saveSettings();
        tabLayoutFirst.setBackgroundResource(android.R.color.transparent);
        tabLayoutSecond.setBackgroundResource(android.R.color.transparent);
        iconImage.setImageResource(ThemeColors.resolveAttribute(2130969393, this));
        buttonList.setAdapter(mainAdapter);

        mainAdapter.notifyDataSetChanged();
        // Receives the command picked in mainAdapter; selectedCommand and the center icon change
        // only when the value differs. For example, picking 21 while 4 is selected stores 21 and
        // redraws the icon, while picking 4 again changes nothing.
        mainAdapter.setOnCommandSelectedListener(value -> {
            changed = selectedCommand != value;

            if (changed) {
                selectedCommand = value;
                setButtonIcon(centerButton, selectedCommand);
            }
        });
        // Marks the current command in the list each time this tab opens.
        mainAdapter.setSelectedCommand(selectedCommand);
        // A row tap passes that row's command code to the adapter as the new selection.
        buttonList.setOnItemClickListener((adapterView, view, i, l) -> mainAdapter.setSelectedCommand(mainAdapter.getItem(i)));
    }

    @Override
    public void onBackPressed() {
        // If either button set fails the count check, its dialog is shown and the activity stays
        // open.
        if (!saveSettings())
            return;
        super.onBackPressed();
    }

    /**
     * Returns true only after persisting; when it returns false nothing is written, including the
     * center command.
     */
    private boolean saveSettings() {
        changed = false;

        // Checked commands are gathered in adapter order, which becomes the stored order of each
        // set.
        List<Integer> primaryCommand = new LinkedList<>();
        for (int i = 0; i < primaryAdapter.getCount(); i++) {
            if (primaryAdapter.getItem(i).isChecked())
                primaryCommand.add(primaryAdapter.getItem(i).getCommand());
        }

        List<Integer> secondaryCommand = new LinkedList<>();
        for (int i = 0; i < secondaryAdapter.getCount(); i++) {
            if (secondaryAdapter.getItem(i).isChecked())
                secondaryCommand.add(secondaryAdapter.getItem(i).getCommand());
        }

        // Each set must hold one to four commands; for example, five checked primary rows show the
        // primary dialog and return false. The primary set is checked first, so when both are
        // invalid only its dialog appears.
        if (primaryCommand.size() == 0 || primaryCommand.size() > 4) {
            final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .title(R.string.primary_buttons)
                    .content(getString(R.string.buttons_count))
                    .positiveText(android.R.string.ok).build();

            materialDialog.show();
            return false;
        } else if (secondaryCommand.size() == 0 || secondaryCommand.size() > 4) {
            final MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .title(R.string.secondary_buttons)
                    .content(getString(R.string.buttons_count))
                    .positiveText(android.R.string.ok).build();

            materialDialog.show();
            return false;
        }

        // All three values are set on the shared user settings and then saved together in one
        // call.
        sessionManager.getUserSettings().setCenterButton(selectedCommand);
        sessionManager.getUserSettings().setPrimaryButtons(primaryCommand);
        sessionManager.getUserSettings().setSecondaryButtons(secondaryCommand);
        sessionManager.getUserSettings().save();

        return true;
    }
}
