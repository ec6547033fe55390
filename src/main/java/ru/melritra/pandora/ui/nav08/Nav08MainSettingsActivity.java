/*
 * Edits the main device settings held in the inherited settings object. The screen has two
 * switches for bits of the enable mask, a seek bar for the timezone, and two text rows for the
 * power-on reference time and the power-on period. Those rows open a time picker and a custom
 * day/hour/minute dialog. loadSettings lets the base class load first, then fills every widget and
 * attaches listeners that write changes back. The two update methods turn stored minute counts
 * into the text shown and run again after each dialog saves.
 */
package ru.melritra.pandora.ui.nav08;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import ru.melritra.pandora.R;

import java.text.DecimalFormat;

import ru.melritra.pandora.BaseSettingsActivity;

import unnamed.FlagHelper;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import com.afollestad.materialdialogs.MaterialDialog;

public class Nav08MainSettingsActivity extends BaseSettingsActivity {

    SwitchCompat autoSwitch;
    TextView powerOnPeriodText;
    TextView referenceTimeText;
    SwitchCompat powerOnSwitch;
    TextView timezoneText;
    SeekBar timezoneBar;

    // the period is stored in minutes
    private void updatePowerOnPeriodText() {
        // A null period leaves the text unchanged. For 1570 minutes, 1570 / 1440 gives 1 day and
        // the remainder 130 gives 2 hours and 10 minutes, so the text is the day count with its
        // suffix and 02:10; with 0 days only 02:10 appears.
        if (settings.getPower_on_period() == null) return;
        int period = settings.getPower_on_period();
        int days = period / (60 * 24);
        period = period % (60 * 24);
        int hours = period / 60;
        period = period % 60;
        int minutes = period;
        powerOnPeriodText.setText(days == 0 ? String.format("%02d:%02d", hours, minutes) : String.format("%d%s %02d:%02d", days, getString(2131820829), hours, minutes));
    }

    private void updateReferenceTimeText() {
        if (settings.getPower_on_reference_time() == null) return;
        // Shows minutes since midnight as HH:MM, so 450 becomes 07:30.
        referenceTimeText.setText(String.format("%02d:%02d", settings.getPower_on_reference_time() / 60, settings.getPower_on_reference_time() % 60));
    }

    @Override
    public void loadSettings() {
        super.loadSettings();

        // Bit 512 follows autoSwitch and bit 1024 follows powerOnSwitch. Each listener reads the
        // mask at toggle time, so other bits changed meanwhile are kept.
        autoSwitch.setChecked(FlagHelper.hasFlag(settings.getEnable(), 512));
        autoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int enable = settings.getEnable();
            settings.setEnable(isChecked ? FlagHelper.addFlag(enable, 512) : FlagHelper.removeFlag(enable, 512));
        });

        powerOnSwitch.setChecked(FlagHelper.hasFlag(settings.getEnable(), 1024));
        powerOnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int enable = settings.getEnable();
            settings.setEnable(isChecked ? FlagHelper.addFlag(enable, 1024) : FlagHelper.removeFlag(enable, 1024));
        });

        // timezone is stored in minutes; the bar covers whole hours from UTC-12
        timezoneBar.setProgress(settings.getTimezone() / 60 + 12);
        // Position 15 shows UTC +3 and stores 180 minutes; position 7 shows UTC -5 and stores
        // -300. The integer division on load drops half hours toward zero, so a stored -90 puts
        // the bar at 11.
        RxSeekBar.changes(timezoneBar).subscribe(position -> {
            timezoneText.setText(String.format("UTC %s", new DecimalFormat("+#;-#").format(position - 12)));
            settings.setTimezone((position - 12) * 60);
        });

        updateReferenceTimeText();
        updatePowerOnPeriodText();
    }

    /**
     * On OK the three picker values are combined as days × 1440 + hours × 60 + minutes, and the
     * text is refreshed. For example, 2 days, 0 hours and 0 minutes stores 2880.
     */
    void showPowerOnPeriodDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_power_on_period, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog1, which) -> {
                    View v = dialog1.getCustomView();
                    NumberPicker dayPicker = (NumberPicker) v.findViewById(2131296510);
                    NumberPicker hourPicker = (NumberPicker) v.findViewById(2131296690);
                    NumberPicker minutePicker = (NumberPicker) v.findViewById(2131296792);
                    settings.setPower_on_period(dayPicker.getValue() * 24 * 60 + hourPicker.getValue() * 60 + minutePicker.getValue());
                    updatePowerOnPeriodText();
                })
                .build();

        View v = dialog.getCustomView();

        TextView timeView = (TextView) v.findViewById(R.id.time);
        NumberPicker dayPicker = (NumberPicker) v.findViewById(2131296510);
        NumberPicker hourPicker = (NumberPicker) v.findViewById(2131296690);
        NumberPicker minutePicker = (NumberPicker) v.findViewById(2131296792);
        // The day picker shows labels from this array, but its value is the index, which is used
        // directly as the day count.
        String[] values = getResources().getStringArray(2130903040);


        dayPicker.setMaxValue(values.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(values);

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);

        // a period of whole days leaves hours and minutes at zero
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (dayPicker.getValue() > 0) {
                hourPicker.setValue(0);
                minutePicker.setValue(0);
            }
        });
        // The same reset on hour and minute changes keeps both pickers at zero while any day is
        // chosen.
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (dayPicker.getValue() > 0) {
                hourPicker.setValue(0);
                minutePicker.setValue(0);
            }
        });
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (dayPicker.getValue() > 0) {
                hourPicker.setValue(0);
                minutePicker.setValue(0);
            }
        });

        // Preloads the pickers with the stored period, split the same way as in
        // updatePowerOnPeriodText; with no period stored they stay at 0.
        if (settings.getPower_on_period() != null) {
            int period = settings.getPower_on_period();
            int days = period / (60 * 24);
            period = period % (60 * 24);
            int hours = period / 60;
            period = period % 60;
            int minutes = period;
            dayPicker.setValue(days);
            hourPicker.setValue(hours);
            minutePicker.setValue(minutes);
        }
        dialog.show();
    }

    void showReferenceTimePicker() {
        // Without a stored reference time there is no initial hour and minute, so the picker does
        // not open. The picker runs in 24-hour mode and stores hour × 60 + minute.
        if (settings.getPower_on_reference_time() == null) return;
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                settings.setPower_on_reference_time(hourOfDay * 60 + minute);
                updateReferenceTimeText();
            }
        }, settings.getPower_on_reference_time() / 60, settings.getPower_on_reference_time() % 60, true).show();
    }
}
