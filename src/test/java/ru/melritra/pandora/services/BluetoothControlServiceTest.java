package ru.melritra.pandora.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import ru.melritra.pandora.ModuleRule;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.PandoraConstants.ProtocolConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.otto.events.bt.BleDeviceMode;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.ui.MainActivity_;
import unnamed.BleOperatingMode;
import unnamed.BluetoothCommand;
import unnamed.BusProvider;
import unnamed.HwController;
import unnamed.ModeRequest;
import unnamed.PacketResponse;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class BluetoothControlServiceTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public ModuleRule moduleRule = new ModuleRule();

    /** The events that the service posts. */
    private final List<Object> events = new ArrayList<>();

    /**
     * Keeps BleDeviceMode and PCBaseReadySaveSettingsResponse events in the order the bus delivers
     * them; it hears nothing until connect() registers it.
     */
    private final Object recorder = new Object() {
        @Subscribe
        public void on(BleDeviceMode event) {
            events.add(event);
        }

        @Subscribe
        public void on(PCBaseReadySaveSettingsResponse event) {
            events.add(event);
        }
    };

    /**
     * Registers the recorder only after the link is up, so events posted while connecting are not
     * recorded; ServerRule clears the bus's handlers after each test.
     */
    private BluetoothControlService connect() throws Exception {
        moduleRule.connect();
        BusProvider.getInstance().register(recorder);
        return PandoraApplication.getSessionManager().getBluetoothService();
    }

    private static String status(MainActivity_ main) {
        return ((TextView) main.findViewById(R.id.statusValue)).getText().toString();
    }

    @Test
    public void theStatusPagesCommandsGoOverBluetoothAndEndWithTheStateTheModuleReports() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        // Connecting after the main screen is open lets ModuleRule bind the module to the
        // session's current device, when one is set.
        moduleRule.connect();
        PulsatorLayout pulsator = main.findViewById(R.id.pulsator);
        main.findViewById(R.id.leftButton).performClick();
        ServerRule.waitFor(() -> moduleRule.module.armed && !pulsator.isStarted() && status(main).startsWith(main.getString(R.string.guard_on)));
        main.findViewById(R.id.rightButton).performClick();
        ServerRule.waitFor(() -> !moduleRule.module.armed && status(main).startsWith(main.getString(R.string.guard_off)));
        // Both commands have finished, so none may stay queued in the cache.
        assertTrue(PandoraApplication.getSessionManager().getCache().getPendingCommands().isEmpty());
    }

    @Test
    public void aCommandThatTheModuleRefusesSaysItFailed() throws Exception {
        MainActivity_ main = serverRule.openDemoMainScreen().get();
        moduleRule.connect();
        SessionManager sessionManager = PandoraApplication.getSessionManager();
        // HORN goes straight through HwController rather than a screen button; the test expects it
        // to end in the command_failed toast with the pulsator stopped.
        new HwController(main, sessionManager).sendCommand(sessionManager.getCurrentDevice(), CommandCodes.HORN);
        ServerRule.waitFor(() -> main.getString(R.string.command_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((PulsatorLayout) main.findViewById(R.id.pulsator)).isStarted());
    }

    @Test
    public void theSettingsScreensAskTheModuleToTakeSettings() throws Exception {
        connect().send(new BluetoothCommand((byte) ProtocolConstants.PC_BASE_COMMAND_CODE));
        ServerRule.waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof PCBaseReadySaveSettingsResponse);
        assertTrue(moduleRule.module.settingsOpen);
    }

    @Test
    public void packetsAreFramedAndSummed() {
        // The expected arrays fix the exact bytes of a one-byte command and of a mode request, so
        // any change to the framing or checksum in toBytes fails here.
        assertArrayEquals(new byte[]{0x02, 0x01, 0x00, 0x01, 0x02, 0x04, 0x00}, new BluetoothCommand((byte) 2).toBytes());
        assertArrayEquals(new byte[]{0x02, 0x00, 0x00, 0x17, 0x17, 0x00}, new ModeRequest().toBytes());
        PacketResponse response = new PacketResponse();
        // The same answer that the last test pushes second; it parses with a matching checksum and
        // carries error code 3.
        response.parse(new byte[]{0x02, 0x01, 0x00, (byte) 0x97, 0x03, 0x00, 0x01, (byte) 0x9C, 0x00});
        assertFalse(response.hasChecksumMismatch());
        assertEquals(3, response.getErrorCode());
    }

    @Test
    public void anAnswerWithAWrongChecksumOrAnErrorCodeCarriesNothing() throws Exception {
        BluetoothControlService service = connect();
        // Mode answers: loader mode with a checksum one short, then with error code 3.
        moduleRule.module.notify(new byte[]{0x02, 0x01, 0x00, (byte) 0x97, 0x00, 0x00, 0x01, (byte) 0x98, 0x00});
        moduleRule.module.notify(new byte[]{0x02, 0x01, 0x00, (byte) 0x97, 0x03, 0x00, 0x01, (byte) 0x9C, 0x00});
        // Both bad answers arrive before the request; exactly one event, in NORMAL mode, shows
        // that neither of them posted a mode.
        service.send(new ModeRequest());
        ServerRule.waitFor(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertEquals(BleOperatingMode.NORMAL, ((BleDeviceMode) events.get(0)).getMode());
    }
}
