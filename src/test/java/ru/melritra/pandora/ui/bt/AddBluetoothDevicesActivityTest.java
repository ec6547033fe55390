/*
 * Tests the screen that lists nearby Bluetooth devices for adding a module, with ServerRule
 * providing the account and ModuleRule a simulated alarm module. connect builds the screen, waits
 * until a device with the given address is listed and clicks it; position finds that row by
 * address. One test adds the module from the device list, names it, and finds it in the list. The
 * other shows that both an unbonded module and a paired device without the alarm's service are
 * refused and that nothing is stored for either.
 */
package ru.melritra.pandora.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.UUID;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.ui.device.DevicesActivity_;

@RunWith(RobolectricTestRunner.class)
public class AddBluetoothDevicesActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public ModuleRule moduleRule = new ModuleRule();

    /** Opens the screen and taps the device with the address once it is listed. */
    private static ActivityController<AddBluetoothDevicesActivity_> connect(String address) throws Exception {
        ActivityController<AddBluetoothDevicesActivity_> screen = Robolectric.buildActivity(AddBluetoothDevicesActivity_.class).setup();
        ListView list = screen.get().findViewById(R.id.list);
        // The list fills in asynchronously, so the click waits for the row, and position is looked
        // up again at the click.
        ServerRule.waitFor(() -> position(list, address) >= 0);
        list.performItemClick(null, position(list, address), 0);
        return screen;
    }

    /**
     * Linear search by address. It returns -1 when the address is absent, which keeps waitFor
     * polling.
     */
    private static int position(ListView list, String address) {
        for (int i = 0; i < list.getCount(); i++) {
            if (address.equals(((DeviceBluetoothContext) list.getItemAtPosition(i)).getAddress())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aModuleAddedFromTheDeviceListIsNamedAndListed() throws Exception {
        // The main screen after demo login is paused and stopped, so the device list opened next
        // is the one in front.
        serverRule.openDemoMainScreen().pause().stop();
        ActivityController<DevicesActivity_> devices = Robolectric.buildActivity(DevicesActivity_.class,
                DevicesActivity_.intent(PandoraApplication.getInstance()).get().putExtra(DevicesActivity_.NEED_EXIT_EXTRA, false)).setup();
        shadowOf(devices.get()).clickMenuItem(R.id.action_add_bluetooth_device);
        AddBluetoothDevicesActivity_ screen = Robolectric.buildActivity(AddBluetoothDevicesActivity_.class,
                shadowOf(devices.get()).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // Only the module of ModuleRule is expected to be found.
        ServerRule.waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The naming dialog proposes the module's own name, which is then replaced with "Garage"
        // before confirming.
        MaterialDialog name = ModuleRule.dialog(null);
        assertEquals("Alarm BT", ((EditText) name.findViewById(R.id.edit_text)).getText().toString());
        ((EditText) name.findViewById(R.id.edit_text)).setText("Garage");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Adding a module gives RESULT_OK, yet the Bluetooth service holds no device, so adding it
        // does not connect to it.
        assertNull(PandoraApplication.getSessionManager().getBluetoothService().getDevice());

        // Pausing and resuming makes the device list reload. Two entries are expected, with the
        // newly named module first.
        devices.pause().resume();
        ListView devicesList = devices.get().findViewById(R.id.list);
        ServerRule.waitFor(() -> devicesList.getCount() == 2);
        assertEquals("Garage", ((Device) devicesList.getItemAtPosition(0)).getName());
    }

    @Test
    public void anUnpairedModuleOrAnotherDeviceIsRefused() throws Exception {
        moduleRule.module.bonded = false;
        // The module is brought up as unpaired, which the screen must refuse with the not-bonded
        // toast.
        ModuleRule.bringUp(moduleRule.module);
        ActivityController<AddBluetoothDevicesActivity_> screen = connect(moduleRule.module.address);
        ServerRule.waitFor(() -> screen.get().getString(R.string.is_device_do_not_bonded).equals(ShadowToast.getTextOfLatestToast()));
        // The next connect builds a fresh screen, so this one is paused first.
        screen.pause();

        // A paired device with a battery service and no alarm service.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:AA:BB:CC:DD:EE");
        // On any GATT connection to this device, the interceptor offers only a battery service
        // UUID and reports the connection, so discovery finds no alarm service.
        shadowOf(headset).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                    UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            shadowOf(gatt).notifyConnection(headset.getAddress());
        });
        // Listed as bonded, so this device passes the pairing check that refused the module and is
        // turned down for its services instead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(headset));
        connect(headset.getAddress());
        ModuleRule.dialog(screen.get().getString(R.string.device_not_supported));
        // Neither refused device left a Bluetooth context in the store.
        assertTrue(PandoraApplication.getSessionManager().getDeviceStore().getBluetoothContexts().isEmpty());
    }
}
