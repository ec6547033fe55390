package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Date;

import lombok.Setter;
import ru.melritra.pandora.R;

/**
 * The current-track list: an icon and title over the time of each row.
 */
public class TrackLentaAdapter extends ArrayAdapter<TrackLentaItem> {

    /** While the car is being evacuated the start and finish rows are red, as for an alarm track. */
    @Setter
    private boolean evacuating;

    public TrackLentaAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TrackLentaItem item = getItem(position);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(item.getTitle(getContext()));
        title.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(getContext()), 0, 0, 0);
        title.setTextColor(ContextCompat.getColor(getContext(), item.getType() == 2 && (item.isAlarm() || evacuating)
                ? R.color.Red : ThemeUtils.resolveAttr(R.attr.colorPrimaryText, getContext())));
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getTime() == null ? ""
                : DateFormat.getTimeFormat(getContext()).format(new Date(item.getTime() * 1000)));
        return view;
    }
}
