/*
 * Shows one feed event's readings: voltage, engine and cabin temperature, and optionally the
 * outside one. Drawing can happen in two ways. update stores the event and the empty-value flag
 * and draws at once if the view exists. onViewCreated draws whatever update stored earlier. So
 * update may be called before or after the view is made. Each reading goes through showValue,
 * which writes "--" for an absent value and hides that row unless showEmpty is set.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * What an event recorded: voltage and the engine's and cabin's temperatures, and the outside one
 * when IS_SHOW_OUT_TEMP_ARG is set. Built through FragmentFactory.
 */
public class EventInfoFragment extends Fragment {

    /**
     * Set only by update; while it is null, show draws nothing.
     */
    private LentaEvent event;
    private boolean showEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        show();
    }

    /**
     * Shows the event's values; a value the event lacks shows as "--" with showEmpty, or its row is
     * hidden.
     */
    public void update(LentaEvent event, boolean showEmpty) {
        this.event = event;
        this.showEmpty = showEmpty;
        show();
    }

    private void show() {
        View view = getView();
        // Either call order works: update before the view exists returns here and onViewCreated
        // draws later, while a view with no event yet stays as inflated.
        if (view == null || event == null) return;
        // Without arguments, or without the flag, the outside temperature row is off.
        boolean outTemp = getArguments() != null && getArguments().getBoolean(PandoraConstants.IS_SHOW_OUT_TEMP_ARG);
        // One decimal in the default locale, e.g. 12.46 gives "12.5V", or "12,5V" where the
        // decimal separator is a comma.
        showValue(view.findViewById(R.id.infoVoltage), event.getVoltage() == null ? null : String.format("%.1fV", event.getVoltage()));
        showValue(view.findViewById(R.id.infoEngineTemp), temperature(event.getEngine_temp()));
        showValue(view.findViewById(R.id.infoCabinTemp), temperature(event.getCabin_temp()));
        // With the flag off this passes null, which sets "--"; the next line then hides the row
        // even when showEmpty would have kept it.
        showValue(view.findViewById(R.id.infoOutTemp), outTemp ? temperature(event.getOut_temp()) : null);
        if (!outTemp) view.findViewById(R.id.infoOutTemp).setVisibility(View.GONE);
    }

    private static String temperature(Integer value) {
        // Both null and -128 count as no reading, so 21 gives "21°C" while -128 gives null and
        // shows as "--" or a hidden row.
        return value == null || value == -128 ? null : String.format("%d°C", value);
    }

    private void showValue(TextView view, String value) {
        view.setText(value != null ? value : "--");
        // A present value is always visible; an absent one stays visible only when showEmpty is
        // set.
        view.setVisibility(value != null || showEmpty ? View.VISIBLE : View.GONE);
    }
}
