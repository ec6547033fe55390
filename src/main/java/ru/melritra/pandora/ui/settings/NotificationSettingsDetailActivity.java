/*
 * Edits one phone type's number and the events sent to it. setupToolbar fills a multi-choice list
 * from the notification_events array and titles the screen. loadSettings copies the stored number
 * and event positions into the views, and saveSettings copies them back before the base save. The
 * stored events are row positions in that array, so reordering the array changes what saved lists
 * mean.
 */
package ru.melritra.pandora.ui.settings;

import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;

import unnamed.PhoneTypes;

/**
 * How the alarm reaches its owner's phone one way (phoneType, by SMS or by call): the number, and
 * the kinds of events that go to it.
 */
public class NotificationSettingsDetailActivity extends BaseSettingsActivity {

    EditText editText;
    ListView listView;
    PhoneTypes.PhoneType phoneType;

    @Override
    public void setupToolbar() {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.notification_events)));
        super.setupToolbar();
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(phoneType.getTitle());
    }

    @Override
    protected void loadSettings() {
        editText.setText(settings.getPhones().get(phoneType));
        List<Integer> events = settings.getPhone_events().get(phoneType);
        for (int i = 0; i < listView.getCount(); i++) {
            // With no saved list for this type, every row is left unchecked.
            listView.setItemChecked(i, events != null && events.contains(i));
        }
    }

    @Override
    protected void saveSettings() {
        settings.getPhones().put(phoneType, editText.getText().toString());
        List<Integer> events = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < listView.getCount(); i++) {
            // Positions absent from the array read as false; checking rows 0 and 2 stores [0, 2].
            if (checked.get(i)) events.add(i);
        }
        settings.getPhone_events().put(phoneType, events);
        super.saveSettings();
    }
}
