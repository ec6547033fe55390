/*
 * Drives the profile editing screen against the test server of ServerRule. openProfile logs in
 * through the demo main screen and reaches the profile through the drawer. type and typeInRow fill
 * fields the way a user would. save taps the save menu item and waits for either the "Changes
 * saved" toast or an AlertDialog message. The tests cover saving and reloading, a repeated save,
 * reopening the screen, deleting the account, checks that stop a request from being sent, and a
 * server refusal followed by a retry; typeInRow is also used by the SOS phones test.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.stream.Collectors;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.types.Contact;
import unnamed.FormFieldAdapter;
import unnamed.FormFieldItem;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Logs in and opens the profile from the drawer's profile page. */
    private ProfileActivity_ openProfile() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
        // Selecting the item directly on the activity does what a tap in the drawer does, and
        // shows the page that holds the editProfile button.
        main.onNavigationItemSelected(menu.findItem(R.id.profile));
        main.findViewById(R.id.editProfile).performClick();
        // The profile screen is built from the exact intent the click started, so it gets the same
        // extras.
        return Robolectric.buildActivity(ProfileActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Types into a field as the user does, who taps it first (Robolectric keeps the screen's focus apart). */
    static void type(EditText field, String text) {
        field.requestFocus();
        // Under Robolectric, requestFocus alone does not change the activity's current focus, so
        // the shadow is told as well; code that asks the activity for its focused view then finds
        // this field.
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    /** Types into the input of a list's row. */
    public static void typeInRow(ListView list, int row, String text) {
        // Runs pending main-looper work so the list has created its row views; before that,
        // getChildAt can return null for the row.
        shadowOf(list.getContext().getMainLooper()).idle();
        type(list.getChildAt(row).findViewById(R.id.valueInput), text);
    }

    private static String dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the message only for a showing AlertDialog. A MaterialDialog or a dismissed
        // dialog gives null, so a wait on it keeps polling.
        return dialog instanceof AlertDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private static void save(Activity profile) throws Exception {
        // Clears earlier toasts so a toast left from a previous save cannot end this wait.
        ShadowToast.reset();
        shadowOf(profile).clickMenuItem(R.id.save);
        // The wait ends on success or on an error dialog. Callers then assert which of the two
        // happened.
        ServerRule.waitFor(() -> "Changes saved".equals(ShadowToast.getTextOfLatestToast()) || dialogShown() != null);
    }

    @Test
    public void savesTheEditsAndReloadsThemWithTheNewPhoneAsOneRow() throws Exception {
        ProfileActivity_ profile = openProfile();
        assertEquals("Demo", profile.firstNameField.getText().toString());
        type(profile.firstNameField, "Ivan");
        profile.findViewById(R.id.addPhone).performClick();
        // Row 1 is the row that addPhone created. After the reload the adapter must hold two rows,
        // the demo's phone and this one.
        typeInRow(profile.phoneList, 1, "+79001112233");
        save(profile);
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());

        shadowOf(profile).clickMenuItem(R.id.refresh);
        ProfileResult loaded = PandoraApplication.getSessionManager().getProfile();
        // The refresh counts as done once the session manager holds a different profile object,
        // compared by reference rather than by content.
        ServerRule.waitFor(() -> PandoraApplication.getSessionManager().getProfile() != loaded);
        assertEquals("Ivan", profile.firstNameField.getText().toString());
        FormFieldAdapter phones = (FormFieldAdapter) profile.phoneList.getAdapter();
        assertEquals(2, phones.getCount());
        // A single row carries both contacts of one number, so the row's value is the phone and
        // its contact ids number two.
        FormFieldItem phone = phones.getItem(1);
        assertEquals("+79001112233", phone.getValue());
        // Stored as a call phone and an SMS phone, the two contacts that the row stands for.
        assertEquals(2, phone.getContactIds().size());
    }

    @Test
    public void aNewPhoneSavedTwiceIsStoredAsOneSaveStoresIt() throws Exception {
        ProfileActivity_ profile = openProfile();
        profile.findViewById(R.id.addPhone).performClick();
        typeInRow(profile.phoneList, 1, "+79001112233");
        save(profile);
        // The second save must not create the number again: exactly one contact of type 3 and one
        // of type 2 may carry it, in that order.
        save(profile);
        // The call phone and the SMS phone, once each.
        assertEquals(Arrays.asList(3, 2), PandoraApplication.getSessionManager().getProfile().getContacts().stream()
                .filter(contact -> "+79001112233".equals(contact.getValue())).map(Contact::getType).collect(Collectors.toList()));
    }

    @Test
    public void theSecondEmailAndPhoneAreShownAgainWhenTheProfileReopens() throws Exception {
        ProfileActivity_ profile = openProfile();
        type(profile.secondaryEmailField, "ivan@example.com");
        type(profile.secondaryPhoneField, "+79001112233");
        save(profile);
        // The new screen is built from the same intent, so the values it shows come from what was
        // saved, not from the old screen's fields.
        profile.finish();

        ProfileActivity_ again = Robolectric.buildActivity(ProfileActivity_.class, profile.getIntent()).setup().get();
        assertEquals("ivan@example.com", again.secondaryEmailField.getText().toString());
        assertEquals("+79001112233", again.secondaryPhoneField.getText().toString());
    }

    @Test
    public void deletedAccountLeadsToTheLoginThatRefusesIt() throws Exception {
        ProfileActivity_ profile = openProfile();
        shadowOf(profile).clickMenuItem(R.id.deleteAccount);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete request goes to the server first, so the test waits until the screen has
        // started its next activity.
        ServerRule.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, next).setup().get();
        // Logging in as the demo user again after deleting the account; the server now refuses it
        // with an AlertDialog message.
        login.findViewById(R.id.demo).performClick();
        ServerRule.waitFor(() -> dialogShown() != null);
        assertEquals("Wrong login or password", dialogShown());
    }

    @Test
    public void emptyNameOrWrongEmailSendsNothing() throws Exception {
        ProfileActivity_ profile = openProfile();
        // The count is taken before both attempts, so the final equality shows that neither
        // attempt reached the server.
        int requests = serverRule.server.getRequestCount();
        type(profile.lastNameField, "");
        shadowOf(profile).clickMenuItem(R.id.save);
        // Runs whatever the save posted before the check; the stored last name must still be the
        // demo's "User".
        shadowOf(profile.getMainLooper()).idle();
        assertEquals("User", PandoraApplication.getSessionManager().getProfile().getLastName());

        type(profile.lastNameField, "Petrov");
        profile.findViewById(R.id.addEmail).performClick();
        // The typed address has no '@', which the screen's check must reject before any request is
        // made.
        typeInRow(profile.nameList, 0, "ivan.example.com");
        shadowOf(profile).clickMenuItem(R.id.save);
        shadowOf(profile.getMainLooper()).idle();
        // This message comes in a MaterialDialog, which dialogShown ignores, so the text is read
        // from the dialog view's first child.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Check the e-mail addresses", ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText().toString());
        assertEquals(requests, serverRule.server.getRequestCount());
    }

    @Test
    public void refusedSaveShowsTheServersErrorAndTriesAgain() throws Exception {
        ProfileActivity_ profile = openProfile();
        // "ivan" gets past the screen's own checks, so the request is sent and the refusal comes
        // back from the server as an AlertDialog message.
        type(profile.secondaryEmailField, "ivan");
        save(profile);
        assertEquals("Wrong e-mail address", dialogShown());

        int requests = serverRule.server.getRequestCount();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button retries the save; the wait passes only once a new request reaches
        // the server.
        ServerRule.waitFor(() -> serverRule.server.getRequestCount() > requests);
    }
}
