/*
 * Array adapter that shows each PhoneContact in the platform's two-line list row, with the name on
 * the first line and the number on the second.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of the phone's contacts: the name over the number.
 */
public class PhoneContactsAdapter extends ArrayAdapter<PhoneContact> {

    public PhoneContactsAdapter(Context context) {
        // getView inflates its own layout, so list rows do not use the resource id passed here.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every row has the same two-line layout, so only
        // the texts need resetting.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getPhone());
        return view;
    }
}
