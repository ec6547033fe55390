package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

/**
 * A list of commands, each with its icon, name and a check box that turns it on or off.
 */
public class ButtonListAdapter extends ArrayAdapter<ToggleState> {

    public ButtonListAdapter(Context context) {
        super(context, R.layout.item_command);
    }

    /**
     * The theme's icon of a command; 0 when it has none.
     */
    public static int iconOf(int command, Context context) {
        return ResourceIds.getIdentifier("command_%d_main_control_button_center%s",
                new Object[]{command, PandoraApplication.getInstance().getPreferences().getIconSuffix()}, context);
    }

    public static String titleOf(int command, Context context) {
        return StringFormatter.format("command_%d", new Object[]{command}, context);
    }

    /**
     * Shows a command's icon and name in a row of item_command.
     */
    static CheckBox bindCommand(View row, int command) {
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(iconOf(command, row.getContext()));
        CheckBox checkBox = row.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(titleOf(command, row.getContext()));
        return checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_command, parent, false);
        ToggleState state = getItem(position);
        CheckBox checkBox = bindCommand(row, state.getCommand());
        checkBox.setChecked(state.isChecked());
        checkBox.setOnCheckedChangeListener((button, checked) -> state.setEnabled(checked));
        return row;
    }
}
