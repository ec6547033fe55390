/*
 * Tests the Bluetooth info screen of the demo alarm with ModuleRule's connected module. The first
 * test draws the zone view and taps where the first marker is. It then checks the signal level
 * shown in the marker's dialog and makes that device flash through the neutral button. Finally the
 * module leaves, which closes the dialog and finishes the screen. The second test clears the
 * alarm's last status, posts a locked status on the bus, and reads the zone view's locked field.
 */
package ru.melritra.pandora.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.views.DeviceZoneView;
import unnamed.BusProvider;
import unnamed.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BluetoothInfoActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public ModuleRule moduleRule = new ModuleRule();

    @Test
    public void aMarkerInTheZonesShowsItsTelemetryAndFlashesUntilTheModuleGoesAway() throws Exception {
        serverRule.openDemoMainScreen().pause().stop();
        moduleRule.connect();
        BluetoothInfoActivity_ screen = Robolectric.buildActivity(BluetoothInfoActivity_.class).setup().get();
        DeviceZoneView zones = screen.findViewById(R.id.zoneView);
        // Lets the layout run so the zone view has a non-zero size before the bitmap is created
        // from it.
        shadowOf(Looper.getMainLooper()).idle();
        // The view is drawn once onto an off-screen bitmap of its own size before the taps are
        // sent.
        zones.draw(new Canvas(Bitmap.createBitmap(zones.getWidth(), zones.getHeight(), Bitmap.Config.ARGB_8888)));
        // The first marker: left side of the car, zone 0 of 4.
        float x = zones.getWidth() * 0.3f;
        // The tap point scales with the view, so a 1000 by 500 view gives x = 300 and y = 100.
        float y = zones.getHeight() * 0.2f;
        zones.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 10 ms apart, make one tap.
        zones.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        MaterialDialog marker = ModuleRule.dialog(null);
        assertEquals("-61 dBm", ((TextView) marker.findViewById(R.id.signalLevel)).getText().toString());

        marker.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button asks the module to flash its first device; the wait ends when that
        // device has counted one flash.
        ServerRule.waitFor(() -> moduleRule.module.devices.get(0).flashes == 1);

        moduleRule.module.leave();
        // The module's leaving brings up the disconnected dialog; confirming it must also close
        // the marker dialog and finish the screen.
        ModuleRule.dialog(screen.getString(R.string.bt_disconnected)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(marker.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStatusOfTheAlarmShowsItsLockAlsoWhenTheAlarmHadNoneBefore() throws Exception {
        serverRule.openDemoMainScreen().pause().stop();
        moduleRule.connect();
        BluetoothInfoActivity_ screen = Robolectric.buildActivity(BluetoothInfoActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the last status makes the posted status the first the alarm has.
        PandoraApplication.getSessionManager().getCurrentDevice().setLastStatus(null);
        AlarmStatus locked = new AlarmStatus();
        // With only the lowest bit of bit_state_1 set, the status must count as locked.
        locked.setBit_state_1(1L);
        // Posted for device 1001, the demo alarm, with network as its source.
        BusProvider.getInstance().post(new LastStatusUpdated(1001L, null, locked, DataSource.NETWORK));
        // The view's private locked field is read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(screen.findViewById(R.id.zoneView), "locked"));
    }
}
