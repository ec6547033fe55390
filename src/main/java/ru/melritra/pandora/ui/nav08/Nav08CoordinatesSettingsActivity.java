/*
 * Edits the coordinate settings held in the inherited settings object. loadSettings first lets the
 * base class load, then fills a switch, a text row and a seek bar from the settings. It also
 * attaches listeners that write each change back into the same object. The switch maps to one bit
 * of the enable mask, the seek bar to the search timeout, and the text row to gps_activate, which
 * showGpsActivateDialog changes by index.
 */
package ru.melritra.pandora.ui.nav08;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;

import unnamed.FlagHelper;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.afollestad.materialdialogs.MaterialDialog;

public class Nav08CoordinatesSettingsActivity extends BaseSettingsActivity {
    SeekBar timeoutSeekBar;
    SwitchCompat enableSwitch;
    TextView activateText;
    TextView timeoutText;

    @Override
    public void loadSettings() {
        super.loadSettings();

        // bit 2048 of the enable mask is driven by this screen's switch
        enableSwitch.setChecked(FlagHelper.hasFlag(settings.getEnable(), 2048));
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int enable = settings.getEnable();
            settings.setEnable(isChecked ? FlagHelper.addFlag(enable, 2048) : FlagHelper.removeFlag(enable, 2048));
        });

        // The text shows the string-array entry at the gps_activate index, or the first entry when
        // that index is null.
        activateText.setText(settings.getGps_activate() != null ? getResources().getStringArray(2130903042)[settings.getGps_activate()] : getResources().getStringArray(2130903042)[0]);

        // seek bar progress is zero-based, the timeout starts at 1
        timeoutSeekBar.setProgress(settings.getGps_find_timeout() - 1);

        // RxSeekBar.changes also emits the current progress on subscribe, so the label is filled
        // at once. For example, progress 4 shows 5 with the unit and stores a timeout of 5.
        RxSeekBar.changes(timeoutSeekBar).subscribe(position -> {
            timeoutText.setText(String.format("%d %s", position + 1, getString(2131821163)));
            settings.setGps_find_timeout(position + 1);
        });
    }

    void showGpsActivateDialog() {
        // With no stored index there is nothing to preselect, so no dialog opens.
        if (settings.getGps_activate() == null) return;
        new MaterialDialog.Builder(this)
                .items(getResources().getStringArray(R.array.nav08_gps_activate))
                .itemsCallbackSingleChoice(settings.getGps_activate(), (dialog, itemView, which, text) -> {
                    settings.setGps_activate(which);
                    activateText.setText(settings.getGps_activate() != null ? getResources().getStringArray(2130903042)[settings.getGps_activate()] : getResources().getStringArray(2130903042)[0]);
                    return true;
                })
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build().show();
    }
}
