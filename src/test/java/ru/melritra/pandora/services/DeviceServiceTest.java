/*
 * Checks that updates pushed by the server in ServerRule reach the running app. A drive or park
 * sent for device 1001 must change the cached device mode and track, and the status text on the
 * main screen. A point for a device whose cached track was cleared must start a new track. The
 * update stream for the "demo" account must close while the main screen is stopped and open again
 * when it returns. Status and command results must be sent to wearables through RxWear. Each test
 * opens the demo main screen first and then polls with ServerRule.waitFor until a condition holds,
 * rather than asserting at once.
 */
package ru.melritra.pandora.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.patloew.rxwear.RxWear;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import unnamed.DeviceMode;
import unnamed.DeviceStore;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void stateAndPointMessagesReachTheCacheAndThePage() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        DeviceStore cache = PandoraApplication.getSessionManager().getCache();
        TextView status = main.findViewById(R.id.statusValue);

        serverRule.server.drive(1001);
        // The point count is checked only after both the cache and the on-screen status show
        // MOVING, so the first drive is known to have been handled.
        ServerRule.waitFor(() -> cache.getDeviceMode(1001) == DeviceMode.MOVING
                && status.getText().toString().endsWith(main.getString(R.string.moving)));
        // The first drive yields exactly one point, and the next drive must grow the same track to
        // two.
        assertEquals(1, cache.getTracks().get(1001L).getPoints().size());

        serverRule.server.drive(1001);
        ServerRule.waitFor(() -> cache.getTracks().get(1001L).getPoints().size() == 2);

        serverRule.server.park(1001);
        ServerRule.waitFor(() -> cache.getDeviceMode(1001) == DeviceMode.STAYING);
    }

    @Test
    public void aPointForADeviceWithNoCachedTrackStartsOne() throws Exception {
        serverRule.openDemoMainScreen();
        DeviceStore cache = PandoraApplication.getSessionManager().getCache();
        serverRule.server.drive(1001);
        ServerRule.waitFor(() -> cache.getTracks().containsKey(1001L));
        // Clearing the map drops the cached track while the stream stays open, so the next point
        // has to recreate the entry; the wait requires the recreated track to hold two points.
        cache.getTracks().clear();
        serverRule.server.drive(1001);
        ServerRule.waitFor(() -> cache.getTracks().containsKey(1001L) && cache.getTracks().get(1001L).getPoints().size() == 2);
    }

    @Test
    public void theUpdateStreamClosesWhileTheAppIsAwayAndOpensAgainWhenItComesBack() throws Exception {
        ActivityController<MainActivity_> controller = serverRule.openDemoMainScreen();
        controller.pause().stop();
        // Eleven seconds of main-looper time pass while the screen is stopped, and the test relies
        // on the stream closing within that span; the server side is then polled for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        ServerRule.waitFor(() -> !serverRule.server.isStreaming("demo"));
        controller.restart().resume();
        ServerRule.waitFor(() -> serverRule.server.isStreaming("demo"));
    }

    @Test
    public void theStatusAndEachCommandsResultGoToTheWearables() throws Exception {
        // SENT is a static list shared across tests, so it is emptied before the screen opens;
        // index 0 is then the first message of this test.
        RxWear.SENT.clear();
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        ServerRule.waitFor(() -> !RxWear.SENT.isEmpty());
        assertEquals("/melritra/pandora/status", RxWear.SENT.get(0).path);
        // The status travels as JSON text under the data map's "status" key, and only the voltage
        // field is checked.
        assertTrue(RxWear.SENT.get(0).dataMap.getString("status").contains("\"voltage\":12.6"));

        // Pressing the left button issues a command, and its result must show up on the ucr path.
        main.findViewById(R.id.leftButton).performClick();
        ServerRule.waitFor(() -> RxWear.SENT.stream().anyMatch(sent -> sent.path.equals("/melritra/pandora/ucr")));
    }
}
