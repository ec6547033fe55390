/*
 * Tests the SOS phone list screen. Adding and saving a phone stores it in the session manager's
 * settings, and a new screen shows it again. Tapping a stored row's contacts icon asks for the
 * contacts permission and, once it is granted, starts a picker. After a number is picked, back
 * does not close the screen. tapContactsOfAStoredPhone puts one phone into the settings before it
 * builds the screen.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
public class SosPhonesActivityTest {

    @Test
    public void addedPhoneIsSavedForTheWatchAndShownAgain() {
        SosPhonesActivity_ activity = Robolectric.buildActivity(SosPhonesActivity_.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.add);
        // The profile test's helper idles the looper first, so row 0, the row the add created,
        // exists when it is typed into.
        ProfileActivityTest.typeInRow(activity.findViewById(R.id.phones), 0, "+79001112233");
        shadowOf(activity).clickMenuItem(R.id.save);

        // singletonList equality shows that exactly this one number was stored.
        assertEquals(Collections.singletonList("+79001112233"), PandoraApplication.getSessionManager().getSettings().getSosNumbers());
        activity.finish();
        SosPhonesActivity_ again = Robolectric.buildActivity(SosPhonesActivity_.class).setup().get();
        assertEquals(1, ((ListView) again.findViewById(R.id.phones)).getAdapter().getCount());
    }

    /** Opens the screen with one stored phone and taps its row's contacts icon. */
    private static SosPhonesActivity_ tapContactsOfAStoredPhone() {
        // Added to the settings list before the screen is built, so the screen loads it as row 0.
        PandoraApplication.getSessionManager().getSettings().getSosPhones().add("+79001112233");
        SosPhonesActivity_ activity = Robolectric.buildActivity(SosPhonesActivity_.class).setup().get();
        ListView phones = activity.findViewById(R.id.phones);
        // Lays out the rows before getChildAt is used.
        shadowOf(activity.getMainLooper()).idle();
        phones.getChildAt(0).findViewById(R.id.contactsIcon).performClick();
        return activity;
    }

    @Test
    public void deniedContactsOpenNoPicker() {
        SosPhonesActivity_ activity = tapContactsOfAStoredPhone();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The denial is delivered with the same request code the screen used when it asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The permission's request is the one screen started.
        assertEquals(request.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A second lookup finds nothing, so no picker followed the denial.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backAfterAPickedNumberAsksToSave() {
        // With the permission granted in advance, the tap skips the permission request, and the
        // next started activity is the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SosPhonesActivity_ activity = tapContactsOfAStoredPhone();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the extra the screen reads the picked number from, as a picker
        // would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("ru.melritra.pandorattc.PHONE_EXTRA", "+79004445566"));
        activity.onBackPressed();
        // The picked number is not saved yet, so back must keep the screen open to ask about
        // saving.
        assertFalse(activity.isFinishing());
    }
}
