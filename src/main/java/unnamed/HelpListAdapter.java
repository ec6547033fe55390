/*
 * Shows each HelpItem in the platform's single-text row, with the title and optional subtitle in
 * one TextView and the icon at its start.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the help list: the icon beside the title, and the subtitle under it when there is one.
 */
public class HelpListAdapter extends ArrayAdapter<HelpItem> {

    public HelpListAdapter(Context context) {
        // The layout resource is 0 because getView inflates its own row.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes from this getView, so it is always a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        HelpItem item = getItem(position);
        String title = getContext().getString(item.getTitle());
        // A title "FAQ" with the subtitle "Online" shows as two lines, "FAQ\nOnline".
        view.setText(item.getSubtitle() == null ? title : title + "\n" + item.getSubtitle());
        // Math.max turns a negative icon into 0, which draws no icon.
        view.setCompoundDrawablesWithIntrinsicBounds(Math.max(item.getIcon(), 0), 0, 0, 0);
        return view;
    }
}
