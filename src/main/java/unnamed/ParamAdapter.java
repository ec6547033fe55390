package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.melritra.pandora.R;

/**
 * Condition rows: name, tooltip, the value on a bar from min to max, and a switch when the condition
 * can be turned off. What the user moves or switches goes into the row's item.
 */
public class ParamAdapter extends ArrayAdapter<ParamItem> {

    public ParamAdapter(Context context) {
        super(context, R.layout.item_level);
    }

    private static String format(ParamItem item) {
        return (item.getScale() > 1 ? String.format("%.1f", item.getValue()) : String.valueOf(Math.round(item.getValue())))
                + " " + item.getUnit();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_level, parent, false);
        ParamItem item = getItem(position);
        row.findViewById(R.id.icon).setVisibility(View.GONE);
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.subtitle)).setText(item.getTooltip());
        TextView valueText = row.findViewById(R.id.value);
        valueText.setText(format(item));
        SensorAdapter.bindLevel(row, (int) Math.round((item.getMax() - item.getMin()) * item.getScale()),
                (int) Math.round((item.getValue() - item.getMin()) * item.getScale()), progress -> {
                    item.setValue(item.getMin() + progress / item.getScale());
                    valueText.setText(format(item));
                }, item.isSwitchable() ? item.isChecked() : null, item::setChecked);
        return row;
    }
}
