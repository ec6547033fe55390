/*
 * Checks the Bluetooth system-info screen against a connected module. The list fills with one row
 * per module device, and the row at position 4 holds a ZoneDevice of type 0x04. Tapping that row
 * gives the device a GSM operator, after which its rendered row's second text must end with the
 * expected suffix.
 */
package ru.melritra.pandora.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import unnamed.ZoneDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSystemInfoActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public ModuleRule moduleRule = new ModuleRule();

    @Test
    public void listsEverySubDeviceByKindAndDetailsTheOneTapped() throws Exception {
        // The demo main screen is opened, then paused and stopped before the module connects, so
        // the info screen is built while the main screen is in the background.
        serverRule.openDemoMainScreen().pause().stop();
        moduleRule.connect();
        BluetoothSystemInfoActivity_ screen = Robolectric.buildActivity(BluetoothSystemInfoActivity_.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.info);
        // The wait ends only when the list holds as many rows as the module has devices, so
        // position 4 exists before it is read.
        ServerRule.waitFor(() -> list.getCount() == moduleRule.module.devices.size());
        // Markers, relays, key fobs, then the NAV module.
        ZoneDevice nav = (ZoneDevice) list.getItemAtPosition(4);
        assertEquals(0x04, nav.getType());

        // The click goes to the wrapped ListView, with position and id both 4, the same index that
        // was read above.
        list.getWrappedList().performItemClick(null, 4, 4);
        ServerRule.waitFor(() -> ((ZoneDevice) list.getItemAtPosition(4)).getGsmOperator() != null);
        View row = list.getAdapter().getView(4, null, list);
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().endsWith(" 25001 7741/1203"));
    }
}
