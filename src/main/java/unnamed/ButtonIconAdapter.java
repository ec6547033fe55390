package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import ru.melritra.pandora.R;

/**
 * The commands that the centre button can have; the selected one is checked, and choosing one
 * tells the listener.
 */
public class ButtonIconAdapter extends ArrayAdapter<Integer> {

    public interface OnCommandSelectedListener {
        void onCommandSelected(int command);
    }

    private OnCommandSelectedListener listener;
    private int selectedCommand;

    public ButtonIconAdapter(Context context) {
        super(context, R.layout.item_command);
    }

    public void setOnCommandSelectedListener(OnCommandSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedCommand(int command) {
        selectedCommand = command;
        notifyDataSetChanged();
        if (listener != null) listener.onCommandSelected(command);
    }

    /**
     * The row's check box only shows the choice: a tap on the row chooses.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_command, parent, false);
        CheckBox checkBox = ButtonListAdapter.bindCommand(row, getItem(position));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setChecked(getItem(position) == selectedCommand);
        return row;
    }
}
