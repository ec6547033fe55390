/*
 * Shows a device's name and the armed and engine state recorded by one event. create() fixes the
 * device, and bind() may run before or after the view exists; onViewCreated and bind both call
 * show(), so whichever runs last fills the card.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatusState;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * The card of a device at an event: its name and the state the event recorded (armed or not, engine
 * running or not), captioned as the state at the event or the state now.
 */
public class StatusCard extends Fragment {

    private Device device;
    private LentaEvent event;
    /**
     * Chooses only the caption: true gives state_at_event and false gives state_now. The states
     * shown come from the event either way.
     */
    private boolean atEvent;

    public static StatusCard create(Device device) {
        StatusCard card = new StatusCard();
        card.device = device;
        return card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.status_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        show();
    }

    public void bind(LentaEvent event, boolean atEvent) {
        this.event = event;
        this.atEvent = atEvent;
        show();
    }

    /**
     * Does nothing until both the view and an event exist. For example, bind() before inflation
     * stores the event, and onViewCreated draws it later. A null device leaves the title empty.
     */
    private void show() {
        View view = getView();
        if (view == null || event == null) return;
        AlarmStatusState state = event.getAlarmStatusState();
        ((TextView) view.findViewById(R.id.cardTitle)).setText(device == null ? "" : device.getName());
        ((TextView) view.findViewById(R.id.cardCaption)).setText(atEvent ? R.string.state_at_event : R.string.state_now);
        ((TextView) view.findViewById(R.id.cardArmed)).setText(state.isB_locked() ? R.string.armed : R.string.disarmed);
        ((TextView) view.findViewById(R.id.cardEngine)).setText(state.isB_engine() ? R.string.engine_running : R.string.engine_off);
    }
}
