/*
 * Tests picking the module for the current alarm. The store holds alarm 1001 bound to another
 * address, plus an unbound context for ModuleRule's module. Tapping the module name in the
 * settings screen starts the picker for a result. Choosing the module in the picker binds it to
 * device 1001 and finishes with RESULT_OK.
 */
package ru.melritra.pandora.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import unnamed.DeviceStore;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDevicesActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public ModuleRule moduleRule = new ModuleRule();

    @Test
    public void theModulePickedInModuleSettingsIsBoundToTheDevice() throws Exception {
        serverRule.openDemoMainScreen().pause().stop();
        DeviceStore store = PandoraApplication.getSessionManager().getDeviceStore();
        // Device 1001 starts bound to a different address, so the final check shows that the pick
        // replaced that binding.
        store.setBluetoothContext(1001, new DeviceBluetoothContext(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66"), null));
        // The module's context is added with no device, as a candidate for the pick.
        store.add(new DeviceBluetoothContext(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(moduleRule.module.address), null));
        BluetoothControlSettingsActivity_ settings = Robolectric.buildActivity(BluetoothControlSettingsActivity_.class).setup().get();
        settings.findViewById(R.id.bt_module_name).performClick();
        // The picker is built from the very intent the settings screen started for a result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;

        BluetoothDevicesActivity_ screen = Robolectric.buildActivity(BluetoothDevicesActivity_.class, pick).setup().get();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Both contexts are listed in no assumed order, so the module's position is found by its
        // address.
        int position = moduleRule.module.address.equals(((DeviceBluetoothContext) list.getItemAtPosition(0)).getAddress()) ? 0 : 1;
        list.performItemClick(null, position, 0);
        // The binding is checked only once the picker is finishing.
        ServerRule.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(moduleRule.module.address, store.getCurrentDevice().getBluetoothAddress());
        // The bound context now carries device 1001's ID.
        assertEquals(1001L, (long) store.getCurrentDevice().getBluetoothContext().getDev_id());
    }
}
