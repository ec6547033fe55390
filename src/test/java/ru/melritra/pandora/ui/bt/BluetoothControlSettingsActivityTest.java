/*
 * Tests the module settings screen of the demo alarm against ModuleRule's simulated module. open
 * logs in, keeps the session manager in a field for the tests, connects the module and builds the
 * screen. It then waits until the shown firmware matches the module's, which means the screen's
 * first query has been answered. The tests cover the repeated query and unbinding, a firmware
 * update in loader mode, keeping the beacon ID and the two switches, and forgetting the module.
 */
package ru.melritra.pandora.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import module.AlarmModuleStandIn;
import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import unnamed.ConnectionType;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class BluetoothControlSettingsActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public ModuleRule moduleRule = new ModuleRule();

    private SessionManager sessionManager;

    /** The demo alarm's module settings, with the module bound and connected. */
    private ActivityController<BluetoothControlSettingsActivity_> open() throws Exception {
        serverRule.openDemoMainScreen().pause().stop();
        sessionManager = PandoraApplication.getSessionManager();
        // The module is connected before the screen is built, so the screen's first query reaches
        // it.
        moduleRule.connect();
        ActivityController<BluetoothControlSettingsActivity_> controller = Robolectric.buildActivity(BluetoothControlSettingsActivity_.class).setup();
        // The firmware field is the last thing checked, so the other fields are read only after
        // the module has answered.
        ServerRule.waitFor(() -> text(controller.get(), R.id.bt_device_firmaware).equals(moduleRule.module.firmware));
        return controller;
    }

    private static String text(BluetoothControlSettingsActivity_ screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheModuleAsksItAgainEveryFiveSecondsAndUnbindsIt() throws Exception {
        BluetoothControlSettingsActivity_ screen = open().get();
        assertEquals("Alarm BT", text(screen, R.id.bt_module_name));
        assertEquals("Normal", text(screen, R.id.bt_mode));
        assertEquals("DX-91", text(screen, R.id.bt_device_model));
        assertEquals("0012345", text(screen, R.id.bt_device_serial));
        // In normal mode the update button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.bt_update).getVisibility());

        moduleRule.module.mode = AlarmModuleStandIn.LOADER;
        // Changing the module's mode shows nothing by itself. Only after five seconds of clock
        // time does the screen's next query bring "Loader" and reveal the update button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Loader", text(screen, R.id.bt_mode));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_update).getVisibility());

        // Device 1001 is the demo alarm. Setting it to NETWORK first lets the unbind be seen
        // resetting it to AUTO.
        sessionManager.getDeviceStore().setConnectionType(1001, ConnectionType.NETWORK);
        screen.findViewById(R.id.bt_unbind).performClick();
        assertFalse(sessionManager.getBluetoothService().isConnected());
        assertFalse(sessionManager.getCurrentDevice().hasBluetoothControl());
        assertEquals(ConnectionType.AUTO, sessionManager.getDeviceStore().getConnectionType(1001));
    }

    @Test
    public void inLoaderModeTheServersFirmwareIsSentInFragments() throws Exception {
        // Set before open, so the update button is visible from the first query.
        moduleRule.module.mode = AlarmModuleStandIn.LOADER;
        BluetoothControlSettingsActivity_ screen = open().get();
        screen.findViewById(R.id.bt_update).performClick();
        // Three dialogs in order: the offer of version 2.41, the download confirmation, and then
        // the message that the update is done.
        ModuleRule.dialog(screen.getString(R.string.firmware_version, "2.41")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ModuleRule.dialog(screen.getString(R.string.downloading_firmware)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ModuleRule.dialog(screen.getString(R.string.firmware_was_update));

        // The 1000-byte image in fragments of 300 bytes, each a packet after its u16 length.
        assertEquals(4, sessionManager.getBluetoothService().getFragments().size());
        assertEquals("2.41", moduleRule.module.firmware);
        // The download was kept in the app's own files, out of other apps' reach.
        assertTrue(new File(screen.getFilesDir(), "Download/DX-91-2.41.bin").isFile());
        assertEquals("2.41", text(screen, R.id.bt_device_firmaware));
        // After the update the screen shows the new version, and the module is back in normal
        // mode.
        assertEquals("Normal", text(screen, R.id.bt_mode));
    }

    @Test
    public void theBeaconIdAndTheSwitchesAreKept() throws Exception {
        ActivityController<BluetoothControlSettingsActivity_> controller = open();
        BluetoothControlSettingsActivity_ screen = controller.get();
        shadowOf(screen).clickMenuItem(R.id.change_address);
        MaterialDialog beacon = ModuleRule.dialog(null);
        ((EditText) beacon.findViewById(R.id.edit)).setText("B-17");
        beacon.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The beacon ID is stored under the module's address.
        assertEquals("B-17", sessionManager.getDeviceStore().getBeaconId(moduleRule.module.address));

        ((SwitchCompat) screen.findViewById(R.id.address_switch)).setChecked(true);
        ((SwitchCompat) screen.findViewById(R.id.control_switch)).setChecked(true);
        // The switch states are checked only after the screen has been paused, stopped and
        // destroyed, so they must be stored by the end of teardown.
        controller.pause().stop().destroy();
        assertEquals(moduleRule.module.address, sessionManager.getBluetoothSettings().getAddress());
        assertTrue(sessionManager.getBluetoothSettings().isControlEnabled());
    }

    @Test
    public void forgettingTheModuleGoesBackToTheDeviceList() throws Exception {
        BluetoothControlSettingsActivity_ screen = open().get();
        shadowOf(screen).clickMenuItem(R.id.menu_forget);
        ModuleRule.dialog(screen.getString(R.string.is_forget_device)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(sessionManager.getBluetoothService().getDevice());
        assertTrue(sessionManager.getDeviceStore().getBluetoothContexts().isEmpty());
        // Forgetting clears the service's device and every stored context, then opens the device
        // list.
        assertEquals(DevicesActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
