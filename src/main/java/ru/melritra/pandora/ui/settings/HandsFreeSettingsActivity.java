/*
 * Edits the hands-free settings: five on/off switches, plus RSSI and hysteresis levels for a token
 * and for the phone used as a token. setupToolbar ties each seek bar to its text label and makes
 * each switch row toggle its switch. loadSettings fills the widgets from the inherited settings
 * object and locks the phone group outside programming mode, while saveSettings writes every
 * widget back and then calls the base save. Four dialog methods let a level be typed in; they
 * accept 0 to 120 and update the seek bar and label, not the settings object.
 */
package ru.melritra.pandora.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;

public class HandsFreeSettingsActivity extends BaseSettingsActivity {

    SwitchCompat enableSecureSwitch;
    SwitchCompat disableSecureSwitch;
    SwitchCompat disableSoundSwitch;
    SwitchCompat disableSecureDoorsSwitch;
    SwitchCompat disableDisarmTokenSwitch;
    SeekBar tokenRssiSeekBar;
    TextView tokenRssiText;
    SeekBar tokenHysteresisSeekBar;
    TextView tokenHysteresisText;
    SwitchCompat phoneTokenSwitch;
    TextView phoneRssiText;
    SeekBar phoneRssiSeekBar;
    TextView phoneHysteresisText;
    SeekBar phoneHysteresisSeekBar;
    LinearLayout phoneSettingsLayout;
    TextView programmingModeHint;

    @Override
    public void setupToolbar() {
        // The base setup runs first, and the widget subscriptions are added after it.
        super.setupToolbar();

        // RxSeekBar.changes emits the current progress on subscribe and on every change after, so
        // the label also follows the values that loadSettings sets. For example, 45 shows as
        // "45dB".
        RxSeekBar.changes(tokenRssiSeekBar).subscribe(progress -> {
            tokenRssiText.setText(String.format("%ddB", progress));
        });
        RxSeekBar.changes(tokenHysteresisSeekBar).subscribe(progress -> {
            // %% prints a literal percent sign, so 30 shows as "30%".
            tokenHysteresisText.setText(String.format("%d%%", progress));
        });
        RxSeekBar.changes(phoneRssiSeekBar).subscribe(progress -> {
            phoneRssiText.setText(String.format("%ddB", progress));
        });
        RxSeekBar.changes(phoneHysteresisSeekBar).subscribe(progress -> {
            phoneHysteresisText.setText(String.format("%d%%", progress));
        });
        // A tap on the switch's parent row flips the switch; the parent is cast to View so it can
        // be observed.
        RxView.clicks((View) phoneTokenSwitch.getParent()).subscribe(v -> {
            phoneTokenSwitch.toggle();
        });
        RxView.clicks((View) disableSecureDoorsSwitch.getParent()).subscribe(v -> {
            disableSecureDoorsSwitch.toggle();
        });
        RxView.clicks((View) disableSoundSwitch.getParent()).subscribe(v -> {
            disableSoundSwitch.toggle();
        });
        RxView.clicks((View) disableSecureSwitch.getParent()).subscribe(v -> {
            disableSecureSwitch.toggle();
        });
        RxView.clicks((View) enableSecureSwitch.getParent()).subscribe(v -> {
            enableSecureSwitch.toggle();
        });
        RxView.clicks((View) disableDisarmTokenSwitch.getParent()).subscribe(v -> {
            disableDisarmTokenSwitch.toggle();
        });
    }

    @Override
    protected void loadSettings() {
        enableSecureSwitch.setChecked(settings.isHandsFreeEnableSecure());
        disableSecureSwitch.setChecked(settings.isHandsFreeDisableSecure());
        disableSoundSwitch.setChecked(settings.isHandsFreeDisableSound());
        disableSecureDoorsSwitch.setChecked(settings.isHandsFreeDisableSecureWithOpenedDoors());
        disableDisarmTokenSwitch.setChecked(settings.isHandsFreeDisableDisarmWithoutToken());
        // setProgress fires the change subscriptions set up in setupToolbar, so the labels update
        // without being set here.
        tokenRssiSeekBar.setProgress(settings.getHandsFreeTokenRSSILevel());
        tokenHysteresisSeekBar.setProgress(settings.getHandsFreeTokenHysteresisLevel());
        phoneTokenSwitch.setChecked(settings.isHandsFreeUsePhoneLikeToken());
        phoneRssiSeekBar.setProgress(settings.getHandsFreePhoneRSSILevel());
        phoneHysteresisSeekBar.setProgress(settings.getHandsFreePhoneHysteresisLevel());

        // Outside programming mode the phone controls are disabled, their group is dimmed to 20%
        // opacity, and the hint is shown. Their values are still loaded above and saved unchanged,
        // and no branch here enables them again.
        if (!CurrentUser.isProgrammingMode()) {
            phoneTokenSwitch.setEnabled(false);
            phoneRssiSeekBar.setEnabled(false);
            phoneHysteresisSeekBar.setEnabled(false);
            phoneSettingsLayout.setAlpha(0.2f);
            phoneSettingsLayout.setEnabled(false);
            programmingModeHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void saveSettings() {
        // Switch states are written as booleans, and levels as the seek bar progress.
        settings.setHandsFreeEnableSecure(enableSecureSwitch.isChecked());
        settings.setHandsFreeDisableSecure(disableSecureSwitch.isChecked());
        settings.setHandsFreeDisableSound(disableSoundSwitch.isChecked());
        settings.setHandsFreeDisableSecureWithOpenedDoors(disableSecureDoorsSwitch.isChecked());
        settings.setHandsFreeDisableDisarmWithoutToken(disableDisarmTokenSwitch.isChecked());
        settings.setHandsFreeTokenRSSILevel(tokenRssiSeekBar.getProgress());
        settings.setHandsFreeTokenHysteresisLevel(tokenHysteresisSeekBar.getProgress());
        settings.setHandsFreeUsePhoneLikeToken(phoneTokenSwitch.isChecked());
        settings.setHandsFreePhoneRSSILevel(phoneRssiSeekBar.getProgress());
        // Phone levels are written even while the group is locked, so they keep the loaded values.
        settings.setHandsFreePhoneHysteresisLevel(phoneHysteresisSeekBar.getProgress());

        // The base save runs last, so the settings object already holds every value copied above.
        super.saveSettings();
    }

    /**
     * The input is prefilled from the stored setting, not from the current seek bar, so an unsaved
     * slider move does not appear in the field.
     */
    public void showTokenRssiDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.rssi_dialog)
                .inputType(2) // numeric input
                .input(null, null, (d, v) -> {
                    try {
                        // Empty or non-numeric text throws NumberFormatException, which is
                        // swallowed. A number outside 0 to 120, such as 130 or -5, is ignored
                        // silently, and in both cases the seek bar stays as it was.
                        int i = Integer.valueOf(v.toString());
                        if (i >= 0 && i <= 120) {
                            tokenRssiSeekBar.setProgress(i);
                            // The label is set directly, in the same format that the seek bar
                            // subscription uses.
                            tokenRssiText.setText(String.format("%ddB", i));
                        }
                    } catch (Exception ignored) {
                    }
                })
                .show()
                .getInputEditText()
                .setText(settings.getHandsFreeTokenRSSILevel().toString());
    }

    /**
     * Same parsing rules as the token RSSI dialog, with the same 0 to 120 range even though the
     * value is shown as a percentage.
     */
    public void showTokenHysteresisDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.hysteresis_dialog)
                .inputType(2)
                .input(null, null, (d, v) -> {
                    try {
                        int i = Integer.valueOf(v.toString());
                        if (i >= 0 && i <= 120) {
                            tokenHysteresisSeekBar.setProgress(i);
                            tokenHysteresisText.setText(String.format("%d%%", i));
                        }
                    } catch (Exception ignored) {
                    }
                })
                .show()
                .getInputEditText()
                .setText(settings.getHandsFreeTokenHysteresisLevel().toString());
    }

    /**
     * Same as the token RSSI dialog, but it updates the phone seek bar and label and is prefilled
     * from the stored phone level.
     */
    public void showPhoneRssiDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.rssi_dialog)
                .inputType(2)
                .input(null, null, (d, v) -> {
                    try {
                        int i = Integer.valueOf(v.toString());
                        if (i >= 0 && i <= 120) {
                            phoneRssiSeekBar.setProgress(i);
                            phoneRssiText.setText(String.format("%ddB", i));
                        }
                    } catch (Exception ignored) {
                    }
                })
                .show()
                .getInputEditText()
                .setText(settings.getHandsFreePhoneRSSILevel().toString());
    }

    /**
     * Same as the token hysteresis dialog, but it updates the phone hysteresis seek bar and label.
     */
    public void showPhoneHysteresisDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.hysteresis_dialog)
                .inputType(2)
                .input(null, null, (d, v) -> {
                    try {
                        int i = Integer.valueOf(v.toString());
                        if (i >= 0 && i <= 120) {
                            phoneHysteresisSeekBar.setProgress(i);
                            phoneHysteresisText.setText(String.format("%d%%", i));
                        }
                    } catch (Exception ignored) {
                    }
                })
                .show()
                .getInputEditText()
                .setText(settings.getHandsFreePhoneHysteresisLevel().toString());
    }
}
