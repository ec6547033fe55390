package ru.melritra.pandora.ui.pandoraservices;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

class RoamingStartDateListener implements DatePickerDialog.OnDateSetListener {
    final PandoraRoamingActivity activity;

    RoamingStartDateListener(PandoraRoamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Fields not set keep the current time of day. month is zero-based, as DatePicker reports
        // it.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        long startDelta = c.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        long delta = activity.endDate.getTimeInMillis() - c.getTimeInMillis();
        // toDays truncates, so the chosen start must be at least one whole day after now, or the
        // selection is ignored.
        if (TimeUnit.MILLISECONDS.toDays(startDelta) < 1) {
            return;
        }

        // Move the end date along when it falls less than three days after the new start
        if(TimeUnit.MILLISECONDS.toDays(delta) < 3){
            // The new end is the start plus three days. Example: start on the 10th and end on the
            // 11th moves the end to the 13th. A negative delta, meaning the end is before the
            // start, also moves it.
            activity.endDate = (Calendar) c.clone();
            activity.endDate.add(Calendar.DAY_OF_MONTH, 3);
        }

        activity.startDate = c;
        activity.updateDatesSelector();
    }
}
