/*
 * Edits the current device's data-transfer settings: four on/off flags, a timer value and a UTC
 * offset. loadSettings attaches label updates to the two sliders, reads the device's AlarmSettings
 * from the session's settings map into the controls, and makes each row toggle its switch.
 * saveSettings writes the controls back into the same object before calling the parent's save. The
 * timer slider is disabled while keep-alive is on.
 */
package ru.melritra.pandora.ui.settings;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.text.DecimalFormat;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmSettings;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;

public class DataSettingsActivity
        extends BaseSettingsActivity {

    protected SwitchCompat alarmEventSwitch, autoGsmSwitch, roamingSwitch, keepAliveSwitch;

    protected SeekBar timeSeekBar, utcSeekBar;

    protected TextView timeLabel, utcLabel;

    /**
     * Settings object of the current device, taken from the session's settings map and changed in
     * place by saveSettings.
     */
    private AlarmSettings settings;

    @Override
    protected void loadSettings() {
        // Обновление подписей при изменении положения ползунков
        RxSeekBar.changes(timeSeekBar).subscribe(value -> {
            // Subscribed before the progress is set, so the label follows the loaded value. A
            // positive value shows the number followed by a unit string; for example, 5 gives 5
            // and that string, while 0 shows a separate string instead.
            timeLabel.setText(value > 0
                    ? String.format("%d %s", value, getString(2131821115))
                    : getString(2131820680));
        });

        // The slider holds the offset shifted up by 12; for example, progress 15 gives 3 and the
        // label UTC +3, and progress 0 gives UTC -12.
        RxSeekBar.changes(utcSeekBar).subscribe(value -> {
            DecimalFormat format = new DecimalFormat("+#;-#");
            utcLabel.setText(String.format("UTC %s", format.format(value - 12)));
        });

        // Precondition: the map holds an AlarmSettings for the current device's id.
        settings = (AlarmSettings) sessionManager.getSettingsStorage().getSettingsMap().get(currentDevice.getId());

        // A stored flag counts as on only when it equals 1; null or any other value shows the
        // switch off.
        alarmEventSwitch.setChecked(settings.getTrans_alarm_event() != null && settings.getTrans_alarm_event() == 1);
        roamingSwitch.setChecked(settings.getTrans_rouming() != null && settings.getTrans_rouming() == 1);
        autoGsmSwitch.setChecked(settings.getTrans_auto_gsm() != null && settings.getTrans_auto_gsm() == 1);
        keepAliveSwitch.setChecked(settings.getKeep_alive() != null && settings.getKeep_alive() == 1);
        timeSeekBar.setEnabled(!keepAliveSwitch.isChecked());
        timeSeekBar.setProgress(settings.getTrans_auto_time());
        // Adds 12 so an offset of -12 maps to progress 0; saveSettings subtracts the 12 again.
        utcSeekBar.setProgress(settings.getUtc_offset() + 12);

        // Привязка строк настроек к переключателям
        RxView.clicks(findViewById(R.id.alarmEventPareLayout)).subscribe(value -> {
            alarmEventSwitch.toggle();
        });

        RxView.clicks(findViewById(R.id.alarmEventPareLayout)).subscribe(value -> {
            alarmEventSwitch.toggle();
        });

        RxView.clicks(findViewById(R.id.roamingParentLayout)).subscribe(value -> {
            roamingSwitch.toggle();
        });

        RxView.clicks(findViewById(R.id.autoGsmParentLayout)).subscribe(value -> {
            autoGsmSwitch.toggle();
        });

        // Toggling keep-alive from its row must also refresh the timer slider's enabled state.
        RxView.clicks(findViewById(R.id.keepAliveParentLayout)).subscribe(value -> {
            keepAliveSwitch.toggle();
            updateTimeSeekBar();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireDeviceSettings = true;
    }

    @Override
    protected void saveSettings() {
        // Each flag is written back as 1 or 0, so a flag stored as null becomes 0 after a save.
        settings.setTrans_alarm_event(alarmEventSwitch.isChecked() ? 1 : 0);
        settings.setTrans_rouming(roamingSwitch.isChecked() ? 1 : 0);
        settings.setTrans_auto_gsm(autoGsmSwitch.isChecked() ? 1 : 0);
        settings.setKeep_alive(keepAliveSwitch.isChecked() ? 1 : 0);
        settings.setTrans_auto_time(timeSeekBar.getProgress());
        settings.setUtc_offset(utcSeekBar.getProgress() - 12);
        super.saveSettings();
    }

    /**
     * Called both from the keep-alive row and from the switch's own click handler.
     */
    public void updateTimeSeekBar() {
        timeSeekBar.setEnabled(!keepAliveSwitch.isChecked());
    }
}
