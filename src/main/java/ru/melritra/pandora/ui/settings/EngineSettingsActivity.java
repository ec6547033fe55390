/*
 * Shows and edits the engine autostart settings: a weekly start schedule, start, stop and period
 * conditions, and a turbo timer row that appears only while a Bluetooth link is reported.
 * setupToolbar builds one adapter per list, loadSettings copies values from the inherited settings
 * object into the switches and adapters, and saveSettings copies them back from the same positions
 * before calling the base save. Most flags are stored as integers, where only 1 counts as on and
 * the switches write back 1 or 0. Both loadSettings and saveSettings dereference the adapters, so
 * setupToolbar has to run before either of them.
 */
package ru.melritra.pandora.ui.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import unnamed.ParamAdapter;
import unnamed.ParamItem;
import unnamed.ScheduleAdapter;
import unnamed.ScheduleItem;
import com.jakewharton.rxbinding.view.RxView;

public class EngineSettingsActivity extends BaseSettingsActivity {

    /**
     * View fields are assigned from the layout in EngineSettingsActivity_.onViewChanged, just
     * before that method calls setupToolbar.
     */
    SwitchCompat enableSwitch;
    SwitchCompat heaterSwitch;
    LinearLayout scheduleLayout;
    NotScrollableListView scheduleList;
    NotScrollableListView startParamList;
    NotScrollableListView stopParamList;
    NotScrollableListView periodParamList;
    NotScrollableListView turboParamList;
    SwitchCompat considerFuelSwitch;
    TextView bluetoothStatusText;
    /**
     * Each adapter's item positions are fixed by loadSettings, and saveSettings reads them back by
     * the same indices.
     */
    private ScheduleAdapter scheduleAdapter;
    private ParamAdapter startParamAdapter;
    private ParamAdapter stopParamAdapter;
    private ParamAdapter periodParamAdapter;
    private ParamAdapter turboParamAdapter;

    @Override
    public void setupToolbar() {
        // Every call makes fresh, empty adapters and replaces the old ones, so the lists stay
        // blank until loadSettings fills them again.
        scheduleAdapter = new ScheduleAdapter(this);
        scheduleList.setAdapter(scheduleAdapter);

        startParamAdapter = new ParamAdapter(this);
        startParamList.setAdapter(startParamAdapter);

        stopParamAdapter = new ParamAdapter(this);
        stopParamList.setAdapter(stopParamAdapter);

        periodParamAdapter = new ParamAdapter(this);
        periodParamList.setAdapter(periodParamAdapter);

        turboParamAdapter = new ParamAdapter(this);
        turboParamList.setAdapter(turboParamAdapter);

        // The status text and the turbo list are shown only while a Bluetooth link is reported;
        // otherwise they are GONE and take no space in the layout.
        bluetoothStatusText.setVisibility(CurrentUser.isBluetoothConnected() ? View.VISIBLE : View.GONE);
        turboParamList.setVisibility(CurrentUser.isBluetoothConnected() ? View.VISIBLE : View.GONE);

        // The base implementation runs only after all five adapters exist and are attached to
        // their lists.
        super.setupToolbar();
    }

    @Override
    protected void loadSettings() {
        // Clearing first keeps a repeated load from appending a second set of eight rows.
        scheduleAdapter.clear();
        // Row order fixes the indices that saveSettings reads: Monday to Sunday are 0 to 6 and the
        // everyday row is 7. Integer.valueOf(1).equals(...) yields false for a null setting
        // instead of throwing, and also for any value but 1, such as 0 or 2.
        scheduleAdapter.add(new ScheduleItem(getString(R.string.monday), settings.getEnstart_day1_time1(), Integer.valueOf(1).equals(settings.getEnstart_day11()), settings.getEnstart_day1_time2(), Integer.valueOf(1).equals(settings.getEnstart_day12()))); //ПН
        scheduleAdapter.add(new ScheduleItem(getString(R.string.tuesday), settings.getEnstart_day2_time1(), Integer.valueOf(1).equals(settings.getEnstart_day21()), settings.getEnstart_day2_time2(), Integer.valueOf(1).equals(settings.getEnstart_day22()))); //ВТ
        scheduleAdapter.add(new ScheduleItem(getString(R.string.wednesday), settings.getEnstart_day3_time1(), Integer.valueOf(1).equals(settings.getEnstart_day31()), settings.getEnstart_day3_time2(), Integer.valueOf(1).equals(settings.getEnstart_day32()))); //СР
        scheduleAdapter.add(new ScheduleItem(getString(R.string.thursday), settings.getEnstart_day4_time1(), Integer.valueOf(1).equals(settings.getEnstart_day41()), settings.getEnstart_day4_time2(), Integer.valueOf(1).equals(settings.getEnstart_day42()))); //ЧТ
        scheduleAdapter.add(new ScheduleItem(getString(R.string.friday), settings.getEnstart_day5_time1(), Integer.valueOf(1).equals(settings.getEnstart_day51()), settings.getEnstart_day5_time2(), Integer.valueOf(1).equals(settings.getEnstart_day52()))); //ПТ
        scheduleAdapter.add(new ScheduleItem(getString(R.string.saturday), settings.getEnstart_day6_time1(), Integer.valueOf(1).equals(settings.getEnstart_day61()), settings.getEnstart_day6_time2(), Integer.valueOf(1).equals(settings.getEnstart_day62()))); //СБ
        scheduleAdapter.add(new ScheduleItem(getString(R.string.sunday), settings.getEnstart_day7_time1(), Integer.valueOf(1).equals(settings.getEnstart_day71()), settings.getEnstart_day7_time2(), Integer.valueOf(1).equals(settings.getEnstart_day72()))); //ВС
        // The everyday row has only one slot: its second time is null and disabled, and
        // saveSettings reads back only the first time and flag of item 7.
        scheduleAdapter.add(new ScheduleItem(getString(R.string.everyday), settings.getEnstart_day0_time1(), Integer.valueOf(1).equals(settings.getEnstart_day0()), null, false)); //ЕЖЕДНЕВНО
        // A single notify after all eight adds makes the list redraw once.
        scheduleAdapter.notifyDataSetChanged();

        enableSwitch.setChecked(Integer.valueOf(1).equals(settings.getEnstart_enable()));
        considerFuelSwitch.setChecked(Integer.valueOf(1).equals(settings.getEngine_consider_fuel()));
        ((RelativeLayout) heaterSwitch.getParent()).setVisibility(CurrentUser.isBluetoothConnected() ? View.VISIBLE : View.GONE);
        heaterSwitch.setChecked(settings.isHeaterInsteadAutostart());

        // The listener is attached after enableSwitch was checked above, so that initial
        // setChecked never reaches it. The next statement therefore sets the starting visibility
        // of the schedule directly from the stored flag.
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> scheduleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        scheduleLayout.setVisibility(Integer.valueOf(1).equals(settings.getEnstart_enable()) ? View.VISIBLE : View.GONE);

        startParamAdapter.clear();
        // The start temperature is stored as an integer and widened with doubleValue for the item;
        // saveSettings narrows it again with intValue. Voltage is passed through and saved back as
        // a double, so it keeps its fraction.
        startParamAdapter.add(new ParamItem(getString(R.string.engine_temperature), getString(R.string.engine_start_tooltip), Integer.valueOf(1).equals(settings.getEngine_start_temp()), true, settings.getEngine_start_temp_value().doubleValue(), 1d, 0d, -40d, "\u00b0C"));
        startParamAdapter.add(new ParamItem(getString(R.string.voltage), getString(R.string.engine_start_voltage_tooltip), Integer.valueOf(1).equals(settings.getEngine_start_voltage()), true, settings.getEngine_start_voltage_value(), 10d, 12.5d, 10.0, "V"));
        startParamAdapter.notifyDataSetChanged();
        stopParamAdapter.clear();
        // Stop items: index 0 is the run time in minutes, index 1 the stop temperature;
        // saveSettings depends on this order.
        stopParamAdapter.add(new ParamItem(getString(R.string.time_to_work_after_engine_start), getString(R.string.stop_on_time_tooltip), Integer.valueOf(1).equals(settings.getEngine_stop_time()), false, settings.getEngine_stop_time_value().doubleValue(), 1d, 99d, 0d, getString(R.string.minutes_small)));
        stopParamAdapter.add(new ParamItem(getString(R.string.engine_temperature_stop), getString(R.string.engine_start_tooltip), Integer.valueOf(1).equals(settings.getEngine_stop_temp()), true, settings.getEngine_stop_temp_value().doubleValue(), 1d, 100d, -40d, "\u00b0C"));
        stopParamAdapter.notifyDataSetChanged();

        periodParamAdapter.clear();
        // The period list holds one item at index 0, with the hour unit as its label.
        periodParamAdapter.add(new ParamItem(getString(R.string.period_start_within), getString(R.string.period_start_tooltip), Integer.valueOf(1).equals(settings.getEngine_start_by_period()), true, settings.getEngine_start_period().doubleValue(), 1d, 23d, 1d, getString(R.string.hr)));
        periodParamAdapter.notifyDataSetChanged();

        // The turbo item is added only with a Bluetooth link. Without one nothing is added here,
        // and saveSettings then skips the turbo fields through its getCount check.
        if (CurrentUser.isBluetoothConnected()) {
            turboParamAdapter.clear();
            turboParamAdapter.add(new ParamItem(getString(R.string.turbo_timer), getString(R.string.turbo_timer_tooltip), settings.isTurboTimerEnabled(), true, settings.getTurboTimerWorkTime().doubleValue(), 1d, 60d, 1d, getString(R.string.minutes_small)));
            turboParamAdapter.notifyDataSetChanged();
        }

        // Tapping anywhere on the row flips the switch. For enableSwitch, toggle() goes through
        // the change listener, so the schedule section shows or hides as well.
        RxView.clicks(findViewById(R.id.enable_engine_start_layout)).subscribe(v -> {
            enableSwitch.toggle();
        });
        RxView.clicks(findViewById(R.id.consider_fuel_layout)).subscribe(v -> {
            considerFuelSwitch.toggle();
        });
    }

    @Override
    protected void saveSettings() {
        // Switch states are written as 1 or 0, the same encoding that loadSettings checks with
        // Integer.valueOf(1).equals(...).
        settings.setEnstart_enable(enableSwitch.isChecked() ? 1 : 0);
        settings.setEngine_consider_fuel(considerFuelSwitch.isChecked() ? 1 : 0);

        // Indices 0 to 6 mirror the row order in loadSettings, with both time slots and both flags
        // per day. Reordering the rows there requires the same change here.
        settings.setEnstart_day1_time1(scheduleAdapter.getItem(0).getFirstTime());
        settings.setEnstart_day11(scheduleAdapter.getItem(0).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day1_time2(scheduleAdapter.getItem(0).getSecondTime());
        settings.setEnstart_day12(scheduleAdapter.getItem(0).isSecondEnabled() ? 1 : 0);
        settings.setEnstart_day2_time1(scheduleAdapter.getItem(1).getFirstTime());
        settings.setEnstart_day21(scheduleAdapter.getItem(1).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day2_time2(scheduleAdapter.getItem(1).getSecondTime());
        settings.setEnstart_day22(scheduleAdapter.getItem(1).isSecondEnabled() ? 1 : 0);
        settings.setEnstart_day3_time1(scheduleAdapter.getItem(2).getFirstTime());
        settings.setEnstart_day31(scheduleAdapter.getItem(2).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day3_time2(scheduleAdapter.getItem(2).getSecondTime());
        settings.setEnstart_day32(scheduleAdapter.getItem(2).isSecondEnabled() ? 1 : 0);
        settings.setEnstart_day4_time1(scheduleAdapter.getItem(3).getFirstTime());
        settings.setEnstart_day41(scheduleAdapter.getItem(3).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day4_time2(scheduleAdapter.getItem(3).getSecondTime());
        settings.setEnstart_day42(scheduleAdapter.getItem(3).isSecondEnabled() ? 1 : 0);
        settings.setEnstart_day5_time1(scheduleAdapter.getItem(4).getFirstTime());
        settings.setEnstart_day51(scheduleAdapter.getItem(4).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day5_time2(scheduleAdapter.getItem(4).getSecondTime());
        settings.setEnstart_day52(scheduleAdapter.getItem(4).isSecondEnabled() ? 1 : 0);
        settings.setEnstart_day6_time1(scheduleAdapter.getItem(5).getFirstTime());
        settings.setEnstart_day61(scheduleAdapter.getItem(5).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day6_time2(scheduleAdapter.getItem(5).getSecondTime());
        settings.setEnstart_day62(scheduleAdapter.getItem(5).isSecondEnabled() ? 1 : 0);
        settings.setEnstart_day7_time1(scheduleAdapter.getItem(6).getFirstTime());
        settings.setEnstart_day71(scheduleAdapter.getItem(6).isFirstEnabled() ? 1 : 0);
        settings.setEnstart_day7_time2(scheduleAdapter.getItem(6).getSecondTime());
        settings.setEnstart_day72(scheduleAdapter.getItem(6).isSecondEnabled() ? 1 : 0);
        // Item 7 is the everyday row: only its first slot is saved, and its flag goes to
        // setEnstart_day0, which loadSettings reads back as that row's enabled state.
        settings.setEnstart_day0_time1(scheduleAdapter.getItem(7).getFirstTime());
        settings.setEnstart_day0(scheduleAdapter.getItem(7).isFirstEnabled() ? 1 : 0);

        settings.setEngine_start_temp(startParamAdapter.getItem(0).isChecked() ? 1 : 0);
        // intValue truncates toward zero, so 5.9 is stored as 5 and -3.5 as -3.
        settings.setEngine_start_temp_value(startParamAdapter.getItem(0).getValue().intValue());
        settings.setEngine_start_voltage(startParamAdapter.getItem(1).isChecked() ? 1 : 0);
        // Voltage is saved as the raw double, so 12.5 stays 12.5.
        settings.setEngine_start_voltage_value(startParamAdapter.getItem(1).getValue());

        settings.setEngine_stop_time(stopParamAdapter.getItem(0).isChecked() ? 1 : 0);
        settings.setEngine_stop_time_value(stopParamAdapter.getItem(0).getValue().intValue());
        settings.setEngine_stop_temp(stopParamAdapter.getItem(1).isChecked() ? 1 : 0);
        settings.setEngine_stop_temp_value(stopParamAdapter.getItem(1).getValue().intValue());

        settings.setEngine_start_by_period(periodParamAdapter.getItem(0).isChecked() ? 1 : 0);
        settings.setEngine_start_period(periodParamAdapter.getItem(0).getValue().intValue());

        // The heater flag is written even when its row is hidden.
        settings.setHeaterInsteadAutostart(heaterSwitch.isChecked());

        // Turbo values are written only if the adapter holds an item, that is, if it was filled
        // while a Bluetooth link was reported. Otherwise the stored turbo values are left as they
        // were.
        if (turboParamAdapter.getCount() > 0) {
            settings.setTurboTimerEnabled(turboParamAdapter.getItem(0).isChecked());
            settings.setTurboTimerWorkTime(turboParamAdapter.getItem(0).getValue().intValue());
        }

        // The base save runs last, so the settings object already holds every field copied above.
        super.saveSettings();
    }
}
