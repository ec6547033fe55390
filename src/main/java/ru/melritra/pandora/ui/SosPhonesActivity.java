/*
 * Edits the SOS phone numbers stored in the session's settings through a list of phone fields.
 * onCreate builds the adapter with callbacks for picking a contact and removing a row, and
 * setupToolbar fills and attaches it. Adds, removes and contact picks set hasChanges, which makes
 * back press offer to save; savePhones checks every field, then replaces the stored list and saves
 * the settings.
 */
package ru.melritra.pandora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.BaseActivity;

import unnamed.FormField;
import unnamed.FormFieldAdapter;
import unnamed.FormFieldItem;
import com.afollestad.materialdialogs.MaterialDialog;

public class SosPhonesActivity extends BaseActivity {

    protected ListView listView;

    protected TextView emptyView;

    private FormFieldAdapter adapter;
    /**
     * Cleared only by a successful save; onBackPressed prompts while it is true.
     */
    private boolean hasChanges;

    private Integer pendingPosition;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Called from onViewChanged after onCreate, so adapter already exists here. Each stored phone
        // becomes one editable phone field.
        for (String phone : sessionManager.getSettings().getSosPhones()) {
            adapter.add(new FormFieldItem(phone, getString(R.string.phone_hint), null, true, false, InputType.TYPE_CLASS_PHONE, false));
        }

        listView.setAdapter(adapter);
        emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FormFieldAdapter(this, new FormFieldAdapter.OnFieldChangedListener() {
            @Override
            public void onRequestContacts(int position) {
                // Code 60 is what SosPhonesActivity_ routes to onPhoneContactResult;
                // pendingPosition remembers which row gets the picked number.
                startActivityForResult(PhoneContactsActivity_.intent(SosPhonesActivity.this).get(), 60);
                pendingPosition = position;
            }

            @Override
            public void onRemove(int position) {
                // Fetched first and removed by identity; later rows move up one position, e.g.
                // removing row 1 of three makes row 2 the new row 1.
                FormFieldItem field = adapter.getItem(position);
                adapter.remove(field);
                emptyView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                hasChanges = true;
            }
        }, this);
    }

    public void onPhoneContactResult(int resultCode, Intent data) {
        // A cancelled pick changes nothing; otherwise the number replaces the value of the row at
        // pendingPosition.
        if (pendingPosition != null && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("ru.melritra.pandorattc.PHONE_EXTRA");
            adapter.getItem(pendingPosition).setValue(phone);
            adapter.notifyDataSetChanged();
            hasChanges = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558419, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void savePhones() {
        if (!adapter.allFieldsValid()) {
            new MaterialDialog.Builder(this)
                    .content(getString(2131821313))
                    .positiveText(android.R.string.ok)
                    .build().show();
            return;
        }

        // Clearing and refilling in adapter order makes the stored list match the screen; with any
        // invalid field the method returned above and stored phones stay untouched.
        sessionManager.getSettings().getSosPhones().clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            sessionManager.getSettings().getSosPhones().add(adapter.getItem(i).getValue());
        }

        sessionManager.getSettings().save();
        showSnackbar(getString(2131820728));
        hasChanges = false;
    }

    @Override
    public void onBackPressed() {
        // Choosing save keeps the screen open, since savePhones does not finish; the other choice
        // closes without saving.
        if (hasChanges) {
            new MaterialDialog.Builder(this)
                    .title(2131820727)
                    .positiveText(2131821369)
                    .negativeText(2131820810)
                    .onPositive((dialog, which) -> savePhones())
                    .onNegative((dialog, which) -> finish())
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // New rows start with a null value; the empty view can be hidden at once because a row now
        // exists.
        if (itemId == R.id.add) {
            hasChanges = true;
            adapter.add(new FormFieldItem(null, getString(R.string.phone_hint), null, true, false, InputType.TYPE_CLASS_PHONE, false));
            emptyView.setVisibility(View.GONE);
            return true;
        } else if (itemId == 2131296931) {
            savePhones();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
