/*
 * Exercises the status page of the demo main screen against the test server. It covers arming and
 * disarming from the two bottom buttons, refreshing, failed and successful commands sent through
 * HwController, and a mode change made while the screen was stopped. It also covers the per-device
 * connection type kept in DeviceStore. Each test opens the main screen through serverRule and then
 * waits on view text, the pulsator, toasts or the server's request count. The text helper reads a
 * TextView's current text by id.
 */
package ru.melritra.pandora.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.ui.MainActivity_;
import unnamed.ConnectionType;
import unnamed.DeviceMode;
import unnamed.DeviceStore;
import unnamed.EventUtils;
import unnamed.HwController;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusFragmentTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private static String text(MainActivity_ main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void armDisarmAndRefreshShowTheAlarmsState() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        PulsatorLayout pulsator = main.findViewById(R.id.pulsator);
        LinearLayout info = main.findViewById(R.id.infoContainer);
        // Waits until the info container has children and its last child reads Moscow, before the
        // status text is checked.
        ServerRule.waitFor(() -> info.getChildCount() > 0
                && "Moscow".contentEquals(((TextView) info.getChildAt(info.getChildCount() - 1)).getText()));
        assertTrue(text(main, R.id.statusValue).startsWith(main.getString(R.string.guard_off)));
        assertTrue(text(main, R.id.statusValue).endsWith(main.getString(R.string.device_is_parked)));

        main.findViewById(R.id.leftButton).performClick();
        // The wait needs both the guard_on text and a stopped pulsator, not the new text alone.
        ServerRule.waitFor(() -> text(main, R.id.statusValue).startsWith(main.getString(R.string.guard_on)) && !pulsator.isStarted());
        // The command's event comes down the update stream too.
        ServerRule.waitFor(() -> text(main, R.id.subtitleView).startsWith(main.getString(R.string.event_1)));

        main.findViewById(R.id.rightButton).performClick();
        ServerRule.waitFor(() -> text(main, R.id.statusValue).startsWith(main.getString(R.string.guard_off)) && !pulsator.isStarted());

        // The request count is captured before the refresh click, so the wait passes only once at
        // least one new request has reached the server.
        int requests = serverRule.server.getRequestCount();
        main.findViewById(R.id.refreshButton).performClick();
        ServerRule.waitFor(() -> serverRule.server.getRequestCount() > requests);
    }

    @Test
    public void aRefusedCommandSaysItFailed() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        SessionManager sessionManager = PandoraApplication.getSessionManager();
        // A code that the alarm does not know.
        new HwController(main, sessionManager).sendCommand(sessionManager.getCurrentDevice(), 99);
        // After code 99 is sent, the command_failed toast must appear and the cache must hold no
        // pending commands.
        ServerRule.waitFor(() -> main.getString(R.string.command_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sessionManager.getCache().getPendingCommands().isEmpty());
    }

    @Test
    public void aControlButtonsCommandIsCarriedOutWithItsEvent() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        PulsatorLayout pulsator = main.findViewById(R.id.pulsator);
        SessionManager sessionManager = PandoraApplication.getSessionManager();
        // The command is sent through HwController directly rather than a button. Success is read
        // from the subtitle starting with the open-trunk event title while the pulsator is
        // stopped.
        new HwController(main, sessionManager).sendCommand(sessionManager.getCurrentDevice(), CommandCodes.OPEN_TRUNK);
        ServerRule.waitFor(() -> text(main, R.id.subtitleView).startsWith(
                EventUtils.getEventTitle(PandoraConstants.DEVICE_EVENT_OPEN_TRUNK_ID, null, main)) && !pulsator.isStarted());
        assertNotEquals(main.getString(R.string.command_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePageShowsTheModeThatChangedWhileAnotherScreenWasInFront() throws Exception {
        ActivityController<MainActivity_> controller = serverRule.openDemoMainScreen();
        MainActivity_ main = controller.get();
        // The controller is paused and stopped before the server drives device 1001. The wait on
        // the session's DeviceStates confirms the mode left STAYING while the page was not in
        // front. Restart and resume must then bring the moving text onto the page.
        controller.pause().stop();
        serverRule.server.drive(1001);
        ServerRule.waitFor(() -> PandoraApplication.getSessionManager().getDeviceStates().getMode(1001) != DeviceMode.STAYING);
        controller.restart().resume();
        ServerRule.waitFor(() -> text(main, R.id.statusValue).endsWith(main.getString(R.string.moving)));
    }

    @Test
    public void connectionModeIsKeptPerDeviceAndReadBackByTheMainScreen() throws Exception {
        // The shadow adapter is enabled before any screen is built. Device 1001 is given a
        // Bluetooth context holding a remote device and an empty byte array, and a new main screen
        // is then built from the first screen's intent.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity_ first = serverRule.openDemoMainScreen().pause().stop().get();
        DeviceStore store = PandoraApplication.getSessionManager().getDeviceStore();
        store.setBluetoothContext(1001, new DeviceBluetoothContext(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), new byte[0]));
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, first.getIntent()).setup();
        MainActivity_ main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.statusContainer).getVisibility());

        // The secondary FAB stores NETWORK for device 1001. A main screen built afterwards must
        // leave the Bluetooth service with no device.
        main.findViewById(R.id.secondaryFab).performClick();
        assertEquals(ConnectionType.NETWORK, store.getConnectionType(1001));
        controller.pause().stop();
        MainActivity_ again = Robolectric.buildActivity(MainActivity_.class, main.getIntent()).setup().get();
        assertNull(PandoraApplication.getSessionManager().getBluetoothService().getDevice());

        // The primary FAB stores AUTO, after which the Bluetooth service's device is the one at
        // the stored address.
        again.findViewById(R.id.primaryFab).performClick();
        assertEquals(ConnectionType.AUTO, store.getConnectionType(1001));
        assertEquals("00:11:22:33:44:55", PandoraApplication.getSessionManager().getBluetoothService().getDevice().getAddress());
    }
}
