/*
 * Drives the device list screen through a demo login against the test server. Logging in starts
 * the list with the exit flag set; built from that intent, the list starts MainActivity_ for
 * device 1001 and finishes. Lists opened through openList carry the flag as false and are used for
 * search, adding, removal, a failed load and an expired session. Each test logs in first, so a
 * session exists before DevicesActivity_ is built. Results from the add and transfer screens are
 * handed back by hand with receiveResult.
 */
package ru.melritra.pandora.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.register.TransferToProPonActivity_;

@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Logs in as the demo user from the login screen and returns the screen it opens. */
    private Intent logInAsDemo() throws Exception {
        // Clicking the demo button starts the next screen later, so the intent is only peeked
        // until it appears. It is then taken with getNextStartedActivity, which also removes it
        // from the started-activity queue.
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.demo).performClick();
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void logInOpensTheListWhichOpensTheOnlyDevice() throws Exception {
        Intent list = logInAsDemo();
        assertEquals(DevicesActivity_.class.getName(), list.getComponent().getClassName());
        // The login intent sets NEED_EXIT_EXTRA to true, while openList builds its own intent with
        // this extra set to false.
        assertTrue(list.getBooleanExtra(DevicesActivity_.NEED_EXIT_EXTRA, false));

        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, list).setup().get();
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The serializable extra comes back boxed as a Long, so the expected value must be 1001L.
        // An int 1001 would box to an Integer and fail the equality check.
        assertEquals(1001L, main.getSerializableExtra(DevicesActivity_.DEVICE_ID_EXTRA));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeDeviceListsTheDevices() throws Exception {
        ListView list = openList().findViewById(R.id.list);
        assertEquals("DX-91", ((Device) list.getItemAtPosition(0)).getModel());
    }

    @Test
    public void unreachableServerOffersATryAgainThatReloads() throws Exception {
        logInAsDemo();
        // The original server property is saved first. It is switched to the failing address
        // before the activity is built and restored before Try again is pressed. As a result, the
        // first load fails and the reload goes to the test server.
        String server = System.getProperty(PandoraApplication.SERVER_PROPERTY);
        System.setProperty(PandoraApplication.SERVER_PROPERTY, "http://127.0.0.1:9/");
        Intent intent = DevicesActivity_.intent(PandoraApplication.getInstance()).get().putExtra(DevicesActivity_.NEED_EXIT_EXTRA, false);
        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, intent).setup().get();
        // Waits until the latest dialog is an AlertDialog that is showing; its message is then
        // read from android.R.id.message and compared with connection_error.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connection_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        System.setProperty(PandoraApplication.SERVER_PROPERTY, server);
        // The positive button is pressed only after the property is restored. The list reaching
        // one row shows that the reload used the test server.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = activity.findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void expiredSessionGoesBackToLogin() throws Exception {
        Intent list = logInAsDemo();
        // Sessions are expired after login but before the list is built, so the list's first
        // request meets an expired session. The test then expects LoginActivity_ to be started and
        // the stored token to be empty.
        serverRule.server.expireSessions();
        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, list).setup().get();
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PandoraApplication.getSessionManager().getSession().getToken().isEmpty());
    }

    /** The next screen opened for a result that is of the class: the app opened others before. */
    private DevicesActivity_ openList() throws Exception {
        logInAsDemo();
        // NEED_EXIT_EXTRA is false here, where the login intent had it true. The wait for a
        // non-empty list means every caller gets a list that has already loaded.
        Intent intent = DevicesActivity_.intent(PandoraApplication.getInstance()).get().putExtra(DevicesActivity_.NEED_EXIT_EXTRA, false);
        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() > 0);
        return activity;
    }

    @Test
    public void addADeviceFromTheMenu() throws Exception {
        DevicesActivity_ activity = openList();
        shadowOf(activity).clickMenuItem(R.id.action_add_new);
        // The intent that started AddDeviceActivity_ is kept, because receiveResult below must be
        // given the same request intent.
        Intent add = ServerRule.opened(AddDeviceActivity_.class);
        AddDeviceActivity_ screen = Robolectric.buildActivity(AddDeviceActivity_.class, add).setup().get();
        // The account has a device already.
        assertNotEquals(screen.getString(R.string.no_devices_add_one), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.serialInput)).setText("1002");
        ((TextView) screen.findViewById(R.id.phoneInput)).setText("+70000000000");
        ((TextView) screen.findViewById(R.id.passwordInput)).setText("1234");
        // Serial 1002 differs from the account's existing device, and the add counts as done once
        // the screen finishes.
        screen.findViewById(R.id.add).performClick();
        ServerRule.waitFor(screen::isFinishing);

        // Hands the add screen's result code and intent back to the list as the answer to that
        // request. The list then reloads to two rows and shows the device_added toast.
        shadowOf(activity).receiveResult(add, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ListView list = activity.findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() == 2);
        assertEquals(activity.getString(R.string.device_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersTheListByName() throws Exception {
        DevicesActivity_ activity = openList();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
        ListView list = activity.findViewById(R.id.list);
        // setQuery with submit false only changes the query text, and the count is read right
        // after each call with no wait. The query "truck" leaves no rows, while "CAR 10" leaves
        // one.
        search.setQuery("truck", false);
        assertEquals(0, list.getCount());
        search.setQuery("CAR 10", false);
        assertEquals(1, list.getCount());
    }

    @Test
    public void removeForgetsTheChosenDevices() throws Exception {
        DevicesActivity_ activity = openList();
        ListView list = activity.findViewById(R.id.list);
        list.setItemChecked(0, true);
        // The framework fields mChoiceActionMode and mMultiChoiceModeCallback are read by
        // reflection. This reaches the action mode started by checking row 0 and the app's
        // listener wrapped inside the callback. The remove action is then invoked on that listener
        // directly.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        AbsListView.MultiChoiceModeListener actions = ReflectionHelpers.getField(
                ReflectionHelpers.getField(list, "mMultiChoiceModeCallback"), "mWrapped");
        actions.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming the dialog removes the only checked device, so the wait is for zero rows,
        // followed by the device_removed toast.
        ServerRule.waitFor(() -> list.getCount() == 0);
        assertEquals(activity.getString(R.string.device_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceStillOnTheOldServiceIsTransferredToPro() throws Exception {
        DevicesActivity_ activity = openList();
        shadowOf(activity).clickMenuItem(R.id.action_add_new);
        AddDeviceActivity_ screen = Robolectric.buildActivity(AddDeviceActivity_.class, ServerRule.opened(AddDeviceActivity_.class)).setup().get();
        ((TextView) screen.findViewById(R.id.serialInput)).setText("1003");
        ((TextView) screen.findViewById(R.id.phoneInput)).setText("+70000000000");
        ((TextView) screen.findViewById(R.id.passwordInput)).setText("1234");
        screen.findViewById(R.id.add).performClick();
        // With serial 1003, the add screen starts another screen instead of finishing, and that
        // screen must be TransferToProPonActivity_.
        ServerRule.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent transfer = ServerRule.opened(TransferToProPonActivity_.class);

        // Returning RESULT_OK from the transfer screen must make the add screen show the
        // transfer_done toast.
        shadowOf(screen).receiveResult(transfer, Activity.RESULT_OK, new Intent());
        ServerRule.waitFor(() -> screen.getString(R.string.transfer_done).equals(ShadowToast.getTextOfLatestToast()));
        // openList logs in again and opens a fresh list, whose load must then show both devices.
        ListView list = openList().findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() == 2);
    }
}
