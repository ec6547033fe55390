/*
 * Builds or reuses a frame holding one check box per row, labels it with the app's name and
 * mirrors the AppItem's selected flag. Checking the box writes straight back into that AppItem, so
 * the adapter's items carry the user's choice.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;

/**
 * Rows of installed apps: each app's name on a check box that chooses it.
 */
public class AppsAdapter extends ArrayAdapter<AppItem> {

    public AppsAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout row = (FrameLayout) convertView;
        if (row == null) {
            row = new FrameLayout(getContext());
            row.addView(new CheckBox(getContext()));
        }
        CheckBox box = (CheckBox) row.getChildAt(0);
        AppItem item = getItem(position);
        // Cleared first so that setChecked on a reused row does not fire the previous item's
        // listener and change that item.
        box.setOnCheckedChangeListener(null);
        box.setText(getContext().getPackageManager().getApplicationLabel(item.getInfo()));
        box.setChecked(item.isSelected());
        box.setOnCheckedChangeListener((view, checked) -> item.setSelected(checked));
        return row;
    }
}
