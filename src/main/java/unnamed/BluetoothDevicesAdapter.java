package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

/**
 * Rows of Bluetooth alarms (name and address). With a change listener set, each row has a delete
 * button that removes the alarm from storage and then calls the listener.
 */
public class BluetoothDevicesAdapter extends ArrayAdapter<DeviceBluetoothContext> {

    private Runnable onChangedListener;

    public BluetoothDevicesAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_2);
    }

    public void setOnChangedListener(Runnable onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, row, false),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageButton delete = new ImageButton(getContext());
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            delete.setBackground(null);
            // Not focusable, so a tap on the rest of the row still reaches the list's item listener.
            delete.setFocusable(false);
            row.addView(delete);
        }
        DeviceBluetoothContext device = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.getAddress());
        View delete = row.getChildAt(1);
        delete.setVisibility(onChangedListener != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            PandoraApplication.getSessionManager().getDeviceStorage().removeBluetoothDevice(device.getAddress());
            onChangedListener.run();
        });
        return row;
    }
}
