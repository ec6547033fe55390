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
 * A track's list: an icon and title over the time of each row. The start and end rows are red for
 * a track driven under alarm.
 */
public class TrackEventsAdapter<T extends TrackListItem> extends ArrayAdapter<T> {

    @Setter
    private boolean alarm;

    public TrackEventsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
    }

    /** Declared here so that the list's rows are TrackListItems even where the adapter's row type isn't named. */
    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TrackLentaItem item = (TrackLentaItem) getItem(position);
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(item.getTitle(getContext()));
        title.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(getContext()), 0, 0, 0);
        title.setTextColor(ContextCompat.getColor(getContext(), item.getType() == 2 && (item.isAlarm() || alarm)
                ? R.color.Red : ThemeUtils.resolveAttr(R.attr.colorPrimaryText, getContext())));
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getTime() == null ? ""
                : DateFormat.getTimeFormat(getContext()).format(new Date(item.getTime() * 1000)));
        return view;
    }
}
