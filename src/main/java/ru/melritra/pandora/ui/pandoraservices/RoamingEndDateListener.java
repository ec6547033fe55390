/*
 * Checks the roaming end date picked in a date dialog against the activity's current start date. A
 * valid date is stored on the activity and the date selector is refreshed; an invalid one is
 * dropped silently.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

class RoamingEndDateListener implements DatePickerDialog.OnDateSetListener {
    final PandoraRoamingActivity activity;

    RoamingEndDateListener(PandoraRoamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Calendar.getInstance keeps the current time of day. The picker's month is zero-based
        // like Calendar.MONTH, so it is set unchanged.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);

        // Only accept end dates at least three days after the start date
        long delta = c.getTimeInMillis() - activity.startDate.getTimeInMillis();
        if (activity.startDate.getTimeInMillis() > c.getTimeInMillis() ||
                TimeUnit.MILLISECONDS.toDays(delta) < 3) {
            return;
        }

        activity.endDate = c;
        activity.updateDatesSelector();
    }
}
