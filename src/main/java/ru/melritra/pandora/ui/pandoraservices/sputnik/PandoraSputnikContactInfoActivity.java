/*
 * Collects two contacts, prefilled from the session's stored contacts, and saves them into the
 * client card before opening the password screen. setupToolbar fills the fields once views are
 * injected, and submitContacts writes nothing unless both are non-empty.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.Contact;

public class PandoraSputnikContactInfoActivity extends BaseActivity {

    protected TextView firstContactView;
    protected TextView secondContactView;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        for (final Contact contact : sessionManager.getContacts().getAll()) {
            switch (contact.getType()) {
                // Type 1 fills the second field and types 2 and 3 the first; other types are
                // skipped, and a later contact for the same field overwrites an earlier one, so
                // type 2 "a" then type 3 "b" leaves "b".
                case 1:
                    secondContactView.setText(contact.getValue());
                    break;
                case 2:
                case 3:
                    firstContactView.setText(contact.getValue());
                    break;
            }
        }
    }

    protected void submitContacts() {
        // Checks run in order, so with both fields empty only the first shakes and nothing is
        // saved.
        if (TextUtils.isEmpty(firstContactView.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(firstContactView);
            return;
        } else if (TextUtils.isEmpty(secondContactView.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(secondContactView);
            return;
        }

        // Reached only after both checks pass, so the card gets both contacts together here.
        sessionManager.getClientCard().setFirstContact(firstContactView.getText().toString());
        sessionManager.getClientCard().setSecondContact(secondContactView.getText().toString());

        startActivity(PandoraSputnikPasswordActivity_.intent(this).get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, unlike the tariff and card screens, which
        // clear pinRequired after it.
        this.loginBypassed = true;
        this.pinRequired = false;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
