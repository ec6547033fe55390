/*
 * Fills the contacts provider installed by PhoneContactsProvider, grants READ_CONTACTS and checks
 * the contact picker. From the SOS phones screen, a phone row's contacts icon starts the picker
 * for a result. A search narrows the list, and the chosen contact's number is written back into
 * that row. A contact with a null name must not stop the search from filtering the rest.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ru.melritra.pandora.PhoneContactsProvider;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import unnamed.FormFieldAdapter;

@RunWith(RobolectricTestRunner.class)
public class PhoneContactsActivityTest {

    @Test
    public void searchedContactsNumberFillsThePhoneRow() throws Exception {
        PhoneContactsProvider contacts = PhoneContactsProvider.install();
        contacts.add("Anna", "+79001112233");
        contacts.add("Boris", "+79004445566");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SosPhonesActivity_ sos = Robolectric.buildActivity(SosPhonesActivity_.class).setup().get();
        // The add menu item creates the first phone row, and the idle lets the list create its row
        // views before child 0 is read.
        shadowOf(sos).clickMenuItem(R.id.add);
        ListView phones = sos.findViewById(R.id.phones);
        shadowOf(sos.getMainLooper()).idle();
        phones.getChildAt(0).findViewById(R.id.contactsIcon).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(sos).getNextStartedActivityForResult();
        // The SOS screen starts the picker with request code 60, and the same intent is used to
        // build the picker.
        assertEquals(60, pick.requestCode);
        PhoneContactsActivity_ activity = Robolectric.buildActivity(PhoneContactsActivity_.class, pick.intent).setup().get();
        ListView list = activity.findViewById(R.id.contactsList);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("bo", false);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);

        // The picker's result code and intent are passed to the SOS screen by hand, as they would
        // arrive through onActivityResult.
        shadowOf(sos).receiveResult(pick.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("+79004445566", ((FormFieldAdapter) phones.getAdapter()).getItem(0).getValue());
    }

    @Test
    public void aContactWithNoNameStopsNoSearch() throws Exception {
        PhoneContactsProvider contacts = PhoneContactsProvider.install();
        // A contact with a null name is listed, and filtering by "an" must still complete and
        // leave the one named match.
        contacts.add(null, "+79007778899");
        contacts.add("Anna", "+79001112233");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContactsActivity_ activity = Robolectric.buildActivity(PhoneContactsActivity_.class).setup().get();
        ListView list = activity.findViewById(R.id.contactsList);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("an", false);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
    }
}
