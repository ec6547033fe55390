/*
 * Edits the profile held by sessionManager and saves, reloads or deletes it through three
 * interactors. populateFields turns the profile's contacts into rows of three lists: names (type
 * 1), phones (types 2 and 3) and others (types 4 to 7). Each row keeps the ids of the contacts it
 * stands for. Saving validates the form, copies the text fields into the profile and writes each
 * row back through syncAdapterItems before the save interactor runs. A phone row can be filled
 * from PhoneContactsActivity, with its position held in pendingPhonePosition meanwhile. A retry
 * event reruns whichever interactor it names.
 */
package ru.melritra.pandora.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import unnamed.BaseInteractor;
import unnamed.DeleteAccountInteractor;
import unnamed.FormFieldAdapter;
import unnamed.FormFieldItem;
import unnamed.LoadProfileInteractor;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.RemoveAccountInteractor;
import rx.functions.Action1;
import unnamed.SaveProfileInteractor;
import com.squareup.otto.Subscribe;

public class ProfileActivity extends BaseActivity {

    RemoveAccountInteractor removeInteractor;

    LoadProfileInteractor loadInteractor;

    SaveProfileInteractor saveInteractor;

    protected EditText firstNameField;

    protected EditText lastNameField;

    protected EditText secondaryEmailField;

    protected EditText secondaryPhoneField;

    protected EditText addressField;

    protected NotScrollableListView nameList;

    protected NotScrollableListView phoneList;

    protected NotScrollableListView otherList;

    private ProgressDialog progressDialog;
    private FormFieldAdapter nameAdapter;
    private FormFieldAdapter phoneAdapter;
    private FormFieldAdapter otherAdapter;

    /**
     * Position of the phone row waiting for a picked number; null until the first request, and it
     * keeps the last position after the result arrives.
     */
    private Integer pendingPhonePosition;

    /**
     * Drops from the profile every contact whose id the row holds. So removing a phone row that
     * gathered both a type 2 and a type 3 contact removes both.
     */
    private synchronized void removeContactsOf(FormFieldItem formFieldItem) {
        for (Contact contact : sessionManager.getProfile().getContacts()) {
            if (formFieldItem.getContactIds().contains(contact.getId())) {
                sessionManager.getProfile().removeContact(contact);
            }
        }
    }

    /**
     * Rows are copied out of the adapter first, then written to the profile. A row with ids
     * updates each contact it holds: the name always becomes the row's value, the contact value
     * also does only for types below 4, and enabled becomes 1 or 0. A row without ids is new and
     * is added as a contact. Example: a phone row "555" holding ids 7 and 8 sets name and value
     * "555" on both contacts.
     */
    private void syncAdapterItems(FormFieldAdapter adapter) {
        List<FormFieldItem> values = new ArrayList<>();

        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(adapter.getItem(i));
        }

        for (FormFieldItem value : values) {
            if (value.getContactIds().size() > 0) {
                for (Contact contact : sessionManager.getProfile().getContacts()) {
                    if (value.getContactIds().contains(contact.getId())) {
                        contact.setName(value.getValue());
                        if (contact.getType() < 4) {
                            contact.setValue(value.getValue());
                        }
                        contact.setEnabled(value.isEnabled() ? 1 : 0);
                        sessionManager.getProfile().updateContact(contact);
                    }
                }
            } else {
                sessionManager.getProfile().addContact(value.toContact());

                // A field flagged this way is stored once more as a type 2 contact
                if (value.needsCallContact()) {
                    value.setType(PandoraConstants.PHONE_SMS_CONTACT_TYPE);
                    sessionManager.getProfile().addContact(value.toContact());
                    // The row stays a call phone, so a second save stores the same two contacts.
                    value.setType(PandoraConstants.PHONE_CALL_CONTACT_TYPE);
                }
            }
        }
    }

    /**
     * Stops at the first failed check, shaking an empty name field or showing a dialog for an
     * invalid name or phone row; rows in otherAdapter are not checked. The profile is written only
     * after every check passes, so a failed check leaves it untouched. Empty secondary email or
     * phone are stored as null, not as empty strings.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(firstNameField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(firstNameField);
            return false;
        }

        if (TextUtils.isEmpty(lastNameField.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(lastNameField);
            return false;
        }

        if (!nameAdapter.allFieldsValid()) {
            new MaterialDialog.Builder(this)
                    .content(getString(2131821302))
                    .positiveText(android.R.string.ok)
                    .build().show();
            return false;
        }

        if (!phoneAdapter.allFieldsValid()) {
            new MaterialDialog.Builder(this)
                    .content(getString(2131821313))
                    .positiveText(android.R.string.ok)
                    .build().show();
            return false;
        }

        sessionManager.getProfile().setFirstName(firstNameField.getText().toString());
        sessionManager.getProfile().setLastName(lastNameField.getText().toString());
        sessionManager.getProfile().setAddress(addressField.getText().toString());
        sessionManager.getProfile().setSecondaryEmail(!TextUtils.isEmpty(secondaryEmailField.getText().toString()) ? secondaryEmailField.getText().toString() : null);
        sessionManager.getProfile().setSecondaryPhone(!TextUtils.isEmpty(secondaryPhoneField.getText().toString()) ? secondaryPhoneField.getText().toString() : null);

        // Contacts that an earlier save added have no id until the profile is loaded again: their
        // rows, still without ids, add them anew below.
        for (Contact contact : sessionManager.getProfile().getContacts()) {
            if (contact.getId() == null) sessionManager.getProfile().removeContact(contact);
        }
        syncAdapterItems(nameAdapter);
        syncAdapterItems(phoneAdapter);
        syncAdapterItems(otherAdapter);

        return true;
    }

    private void saveProfile() {
        // The keyboard is hidden only when a view has focus, since the window token comes from
        // that view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        if (validateInput()) {
            progressDialog.setMessage(getString(2131821374));
            progressDialog.show();

            // The dialog shown above stays up until this listener's showError or onErrorPrepared
            // dismisses it.
            saveInteractor.execute(null, result -> {
                showError();
            });
        }
    }

    /**
     * Writes the picked number, read under PHONE_EXTRA, into the row whose picker was opened; a
     * cancelled pick or no pending position changes nothing. Only the row changes here: its
     * contacts take the new value on the next save through syncAdapterItems.
     */
    public void onPhoneContactPicked(int resultCode, Intent intent) {
        if (pendingPhonePosition != null && resultCode == RESULT_OK) {
            FormFieldItem formFieldItem = phoneAdapter.getItem(pendingPhonePosition);
            formFieldItem.setValue(intent.getStringExtra("ru.melritra.pandorattc.PHONE_EXTRA"));
            phoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // The dialog is created here, so it exists only after setupToolbar. setCancelable(false)
        // keeps back from dismissing it while a request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        nameList.setAdapter(nameAdapter);
        phoneList.setAdapter(phoneAdapter);
        otherList.setAdapter(otherAdapter);

        // Fills the form from the profile already in sessionManager, without a load request.
        populateFields();
    }

    public void addNameItem() {
        // New rows hold no contact ids, so the next save adds them as new contacts; name rows get
        // type 1 here and phone rows type 3.
        nameAdapter.add(new FormFieldItem(null, getString(2131821303), getString(2131821305), true, false, 1, true));
    }

    public void addPhoneItem() {
        phoneAdapter.add(new FormFieldItem(null, getString(2131821314), null, true, false, 3, true));
    }

    @Override
    public void onErrorPrepared() {
        progressDialog.dismiss();
    }

    public void onDeleteCompleted() {
        exitToLogin(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In all three adapters, removing a row first drops its contacts from the profile and then
        // takes the row off the list. So the profile in sessionManager loses them before any save.
        nameAdapter = new FormFieldAdapter(this, new FormFieldAdapter.OnFieldChangedListener() {
            @Override
            public void onRemove(int position) {
                FormFieldItem formFieldItem = nameAdapter.getItem(position);
                removeContactsOf(formFieldItem);
                nameAdapter.remove(formFieldItem);
            }

            @Override
            public void onRequestContacts(int position) {

            }
        }, this);

        phoneAdapter = new FormFieldAdapter(this, new FormFieldAdapter.OnFieldChangedListener() {
            @Override
            public void onRemove(int position) {
                FormFieldItem formFieldItem = phoneAdapter.getItem(position);
                removeContactsOf(formFieldItem);
                phoneAdapter.remove(formFieldItem);
            }

            @Override
            public void onRequestContacts(int position) {
                // Opens the picker with request code 60. pendingPhonePosition is set right after,
                // which is still before any result, as results arrive in a later callback.
                startActivityForResult(PhoneContactsActivity_.intent(ProfileActivity.this).get(), 60);

                pendingPhonePosition = position;
            }
        }, this);

        otherAdapter = new FormFieldAdapter(this, new FormFieldAdapter.OnFieldChangedListener() {
            @Override
            public void onRemove(int position) {
                FormFieldItem formFieldItem = otherAdapter.getItem(position);
                removeContactsOf(formFieldItem);
                otherAdapter.remove(formFieldItem);
            }

            @Override
            public void onRequestContacts(int position) {

            }
        }, this);

        // Fills the three interactor fields. onDestroy unsubscribes all three.
        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558415, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeInteractor.unsubscribe();
        loadInteractor.unsubscribe();
        saveInteractor.unsubscribe();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // The event names the interactor class to retry. Three names map to an interactor and to
        // the listener its first call used, and any other name returns without doing anything. The
        // load branch sets the dialog message but does not show it.
        BaseInteractor interactor = null;
        Action1 listener = null;

        if (event.getInteractorClassName().equals(LoadProfileInteractor.class.getName())) {
            progressDialog.setMessage(getString(2131821326));
            interactor = loadInteractor;

            listener = result -> populateFields();
        } else if (event.getInteractorClassName().equals(SaveProfileInteractor.class.getName())) {
            progressDialog.setMessage(getString(2131821374));
            progressDialog.show();
            interactor = saveInteractor;

            listener = result -> showError();
        } else if (event.getInteractorClassName().equals(DeleteAccountInteractor.class.getName())) {
            progressDialog.setMessage(getString(2131821374));
            progressDialog.show();
            interactor = removeInteractor;

            listener = result -> onDeleteCompleted();
        } else {
            return;
        }

        interactor.execute(null, listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The first menu id saves, the second shows the dialog and reruns the load interactor,
        // then repopulates, and the third asks for confirmation before running the remove
        // interactor. Any exception here is swallowed and the call falls through to the parent's
        // handler.
        try {
            switch (menuItem.getItemId()) {
                case 2131296931:
                    saveProfile();
                    return true;
                case 2131296903:
                    progressDialog.setMessage(getString(2131821326));
                    progressDialog.show();

                    loadInteractor.execute(null, result -> populateFields());
                    return true;
                case 2131296627:
                    new MaterialDialog.Builder(this)
                            .content(getString(2131821044))
                            .positiveText(2131820810)
                            .negativeText(android.R.string.cancel)
                            .onPositive((dialog, which) -> {
                                progressDialog.setMessage(getString(2131821374));
                                progressDialog.show();

                                removeInteractor.execute(null, result -> {
                                    onDeleteCompleted();
                                });
                            }).build().show();
                    return true;
                default:
                    break;
            }
        } catch (Exception ignored) {

        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The progress dialog is dismissed on pause and not shown again on resume, even while a
        // request is still running.
        progressDialog.dismiss();
    }

    public void showError() {
        progressDialog.dismiss();

        showSnackbar(getString(2131820728));
    }

    public void populateFields() {
        progressDialog.dismiss();

        firstNameField.setText(sessionManager.getProfile().getFirstName());
        lastNameField.setText(sessionManager.getProfile().getLastName());
        addressField.setText(sessionManager.getProfile().getAddress());
        secondaryEmailField.setText(sessionManager.getProfile().getSecondaryEmail());
        secondaryPhoneField.setText(sessionManager.getProfile().getSecondaryPhone());

        nameAdapter.clear();
        phoneAdapter.clear();
        otherAdapter.clear();

        for (Contact item : sessionManager.getProfile().getContacts()) {
            boolean found;
            switch (item.getType()) {
                case 1:
                    // Enabled and main become true only when the stored value is exactly 1; null
                    // or any other number counts as false.
                    FormFieldItem nameFormField = new FormFieldItem(item.getName(), getString(2131821303), getString(2131821305), Integer.valueOf(1).equals(item.getEnabled()), Integer.valueOf(1).equals(item.getIs_main()), item.getType(), true);
                    nameFormField.getContactIds().add(item.getId());
                    nameAdapter.add(nameFormField);
                    break;
                case 2:
                case 3:
                    found = false;

                    // Contacts of type 2 and 3 with the same name share one phone field
                    for (int i = 0; i < phoneAdapter.getCount(); i++) {
                        FormFieldItem formFieldItem = phoneAdapter.getItem(i);
                        // Rows match the contact's name against the row's value. A type 3 "555"
                        // then a type 2 "555" give one row holding both ids, and that row keeps
                        // the first contact's type and enabled flag.
                        if (item.getName().equals(formFieldItem.getValue())) {
                            found = true;
                            formFieldItem.getContactIds().add(item.getId());
                            break;
                        }
                    }

                    if (!found) {
                        FormFieldItem phoneFormField = new FormFieldItem(item.getName(), getString(2131821314), null, Integer.valueOf(1).equals(item.getEnabled()), Integer.valueOf(1).equals(item.getIs_main()), item.getType(), true);
                        phoneFormField.getContactIds().add(item.getId());
                        phoneAdapter.add(phoneFormField);
                    }

                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    FormFieldItem otherFormField = new FormFieldItem(item.getName(), null, null, Integer.valueOf(1).equals(item.getEnabled()), Integer.valueOf(1).equals(item.getIs_main()), item.getType(), true);
                    otherFormField.getContactIds().add(item.getId());
                    otherAdapter.add(otherFormField);
                    break;
                // Contacts of any other type get no row but stay in the profile, untouched by
                // syncAdapterItems.
                default:
            }
        }
    }
}
