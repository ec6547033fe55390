package ru.melritra.pandora.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;

@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Logs in as the demo user from the login screen and returns the screen it opens. */
    private Intent logInAsDemo() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.demo).performClick();
        ServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void logInOpensTheListWhichOpensTheOnlyDevice() throws Exception {
        Intent list = logInAsDemo();
        assertEquals(DevicesActivity_.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra(DevicesActivity_.NEED_EXIT_EXTRA, false));

        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, list).setup().get();
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals(1001L, main.getSerializableExtra(DevicesActivity_.DEVICE_ID_EXTRA));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeDeviceListsTheDevices() throws Exception {
        logInAsDemo();
        Intent intent = DevicesActivity_.intent(PandoraApplication.getInstance()).get().putExtra(DevicesActivity_.NEED_EXIT_EXTRA, false);
        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() == 1);
        assertEquals("DX-91", ((Device) list.getItemAtPosition(0)).getModel());
    }

    @Test
    public void unreachableServerOffersATryAgainThatReloads() throws Exception {
        logInAsDemo();
        String server = System.getProperty(PandoraApplication.SERVER_PROPERTY);
        System.setProperty(PandoraApplication.SERVER_PROPERTY, "http://127.0.0.1:9/");
        Intent intent = DevicesActivity_.intent(PandoraApplication.getInstance()).get().putExtra(DevicesActivity_.NEED_EXIT_EXTRA, false);
        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, intent).setup().get();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connection_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());

        System.setProperty(PandoraApplication.SERVER_PROPERTY, server);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = activity.findViewById(R.id.list);
        ServerRule.waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void expiredSessionGoesBackToLogin() throws Exception {
        Intent list = logInAsDemo();
        serverRule.server.expireSessions();
        DevicesActivity_ activity = Robolectric.buildActivity(DevicesActivity_.class, list).setup().get();
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PandoraApplication.getSessionManager().getSession().getToken().isEmpty());
    }
}
