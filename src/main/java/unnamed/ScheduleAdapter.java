/*
 * Binds schedule rows with a day name and one or two time slots. Each slot has a tap-to-pick time
 * and an on/off switch. Picks and switches are written straight into the row's ScheduleItem
 * through its setters.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import ru.melritra.pandora.R;
import rx.functions.Action1;

/**
 * Schedule rows: the day, and each of its start times with a check box; a tap on a time picks
 * another. The second slot shows only for a day that has a second time.
 */
public class ScheduleAdapter extends ArrayAdapter<ScheduleItem> {

    public ScheduleAdapter(Context context) {
        super(context, R.layout.item_schedule);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps every view from its last item, so each one is bound again below.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_schedule, parent, false);
        ScheduleItem item = getItem(position);
        ((TextView) row.findViewById(R.id.day)).setText(item.getDay());
        bindSlot(row.findViewById(R.id.firstTime), row.findViewById(R.id.firstEnabled), item.getFirstTime(),
                item.isFirstEnabled(), item::setFirstTime, item::setFirstEnabled);
        bindSlot(row.findViewById(R.id.secondTime), row.findViewById(R.id.secondEnabled), item.getSecondTime(),
                item.isSecondEnabled(), item::setSecondTime, item::setSecondEnabled);
        // The second slot is hidden only when secondTime is null, so a day with just a first time
        // shows one slot.
        row.findViewById(R.id.secondSlot).setVisibility(item.getSecondTime() != null ? View.VISIBLE : View.GONE);
        return row;
    }

    private void bindSlot(TextView timeText, CompoundButton enabled, Integer time, boolean on,
                          Action1<Integer> onTime, Action1<Boolean> onSwitch) {
        // Times are minutes after midnight: 545 shows as 09:05, and null shows as --:--.
        timeText.setText(time != null ? String.format("%02d:%02d", time / 60, time % 60) : "--:--");
        // The picker opens in 24-hour mode at the stored time, or at 00:00 when there is none.
        timeText.setOnClickListener(v -> new TimePickerDialog(getContext(), (picker, hour, minute) -> {
            // The pick goes back as minutes, so 14:30 becomes 870. The list is then redrawn, which
            // shows the new time and reveals the second slot once it has a time.
            onTime.call(hour * 60 + minute);
            notifyDataSetChanged();
        }, time != null ? time / 60 : 0, time != null ? time % 60 : 0, true).show());
        // Cleared before setChecked so that binding a recycled switch does not report to the
        // previous row's item.
        enabled.setOnCheckedChangeListener(null);
        enabled.setChecked(on);
        enabled.setOnCheckedChangeListener((button, checked) -> onSwitch.call(checked));
    }
}
