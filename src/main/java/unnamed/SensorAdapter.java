package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.melritra.pandora.R;
import rx.functions.Action1;

/**
 * Sensor rows: icon, name, the level on a bar with its value, and a switch for a sensor that can be
 * turned off. What the user moves or switches goes into the row's item.
 */
public class SensorAdapter extends ArrayAdapter<SensorItem> {

    public SensorAdapter(Context context) {
        super(context, R.layout.item_level);
    }

    /**
     * Binds the bar (0 to max, at progress) and the switch of an item_level row; the switch is
     * hidden when on is null.
     */
    static void bindLevel(View row, int max, int progress, Action1<Integer> onLevel, Boolean on, Action1<Boolean> onSwitch) {
        SeekBar level = row.findViewById(R.id.level);
        level.setOnSeekBarChangeListener(null);
        level.setMax(max);
        level.setProgress(progress);
        level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                onLevel.call(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        CompoundButton enabled = row.findViewById(R.id.enabled);
        enabled.setOnCheckedChangeListener(null);
        enabled.setVisibility(on != null ? View.VISIBLE : View.GONE);
        enabled.setChecked(Boolean.TRUE.equals(on));
        enabled.setOnCheckedChangeListener((button, checked) -> onSwitch.call(checked));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_level, parent, false);
        SensorItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.subtitle)).setText(item.getSubtitle());
        TextView valueText = row.findViewById(R.id.value);
        valueText.setText(String.valueOf(item.getValue()));
        bindLevel(row, SensorItem.MAX_LEVEL, item.getValue() != null ? item.getValue() : 0, value -> {
            item.setValue(value);
            valueText.setText(String.valueOf(value));
        }, item.getEnabled(), item::setEnabled);
        return row;
    }
}
