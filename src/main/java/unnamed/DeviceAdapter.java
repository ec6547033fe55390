/*
 * Shows devices in the platform's activated two-line row, with the name over the model. It also
 * keeps the positions checked for removal, which the list screen toggles, reads and clears.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import lombok.Setter;
import ru.melritra.pandora.model.domains.types.Device;

/**
 * The device list rows (name and model), with the positions checked for removal.
 */
public class DeviceAdapter extends ArrayAdapter<Device> {

    /**
     * Only checked positions are stored, because unchecking deletes the key instead of storing
     * false; size() therefore counts the checked rows. The keys are list positions, so they point
     * at other devices once the list changes.
     */
    private final SparseBooleanArray checkedPositions = new SparseBooleanArray();

    @Setter
    private Listener listener;

    public DeviceAdapter(Context context) {
        // Passing text1 as the text view id lets the superclass bind the row; getView then
        // replaces that text with the device name.
        super(context, android.R.layout.simple_list_item_activated_2, android.R.id.text1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills text1 with the item's toString(),
        // which the next two lines overwrite.
        View view = super.getView(position, convertView, parent);
        Device device = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.getModel());
        return view;
    }

    public void toggleSelection(int position) {
        if (checkedPositions.get(position)) checkedPositions.delete(position);
        else checkedPositions.put(position, true);
    }

    public SparseBooleanArray getCheckedPositions() {
        // The live array is returned, not a copy.
        return checkedPositions;
    }

    public void clearSelection() {
        checkedPositions.clear();
    }

    /**
     * Row callbacks; the device list sets one without callbacks of its own.
     */
    public interface Listener {
    }
}
