/*
 * Checks the link between the phone app and the watch held by WatchRule. It covers incoming and
 * outgoing calls shown and controlled from the watch, alarm commands sent from the watch with
 * their results or timeout replies, SOS texts to two phones with location follow-ups, and the
 * custom SOS and reject texts. It also covers phone finding, time sync, ringer silencing and
 * periodic call status. Each test first calls link to pair the watch through the settings screen
 * and turn on the chosen switches. It then drives events with WatchRule helpers and checks the
 * watch's notifications and responses and the texts collected in WatchRule.TEXTS, either polling
 * with waitFor or advancing the main looper by a set time.
 */
package ru.melritra.pandora.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PhoneContactsProvider;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.WatchRule;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivityTest;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivity_;
import watch.SmartWatchStandIn;

@RunWith(RobolectricTestRunner.class)
public class SmartWatchRWServiceTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Rule
    public WatchRule watchRule = new WatchRule();

    /**
     * This initializer needs watchRule to be declared above it, because fields are initialized in
     * declaration order; both then refer to one watch for the whole test.
     */
    private final SmartWatchStandIn watch = watchRule.watch;

    /**
     * Pairs the watch from its settings, turns on calls, SOS by SMS with two phones and alarm
     * control there (or only what is named) and leaves the settings: the link runs.
     */
    private void link(int... switches) throws Exception {
        ActivityController<SmartWatchSettingsActivity_> settings = SmartWatchSettingsActivityTest.openWatchSettings(serverRule);
        SmartWatchSettingsActivityTest.pair(settings);
        // An empty varargs array selects the default three switches; otherwise only the given ids
        // are clicked.
        for (int id : switches.length > 0 ? switches : new int[]{R.id.sw_call, R.id.sw_sms, R.id.sw_alarm}) {
            settings.get().findViewById(id).performClick();
        }
        ((EditText) settings.get().findViewById(R.id.primary_phone)).setText("+79001112233");
        ((EditText) settings.get().findViewById(R.id.secondary_phone)).setText("+79004445566");
        // Both phone numbers are set before the screen is torn down, so they are the values in
        // place when ServerRule.runServices runs.
        settings.pause().stop().destroy();
        ServerRule.runServices();
    }

    /** What the watch showed last. */
    private String shown() {
        // Takes the last element, so at least one notification must exist; on an empty list
        // get(-1) throws.
        return SmartWatchStandIn.show(watch.notifications.get(watch.notifications.size() - 1));
    }

    @Test
    public void callsRingOnTheWatchWhichAnswersAndEndsThem() throws Exception {
        // The added contact makes the caller's name appear after the number in every call line
        // shown for that number.
        PhoneContactsProvider.install().add("Anna", "+79001112233");
        link();
        WatchRule.call(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        WatchRule.waitFor(() -> shown().equals("Incoming call: +79001112233, Anna"));
        // ANSWER with 1 picks up the ringing call, and the next line shown is the in-call line
        // with the same number and name.
        watch.press(SmartWatchStandIn.ANSWER, 1);
        WatchRule.waitFor(() -> shown().startsWith("Call: H, D, +79001112233, Anna, "));
        watch.press(SmartWatchStandIn.END_CALL, 0);
        WatchRule.waitFor(() -> shown().equals("Call ended: +79001112233, Anna"));

        // A number with no matching contact leaves the name field empty, hence the ", , " in the
        // expected prefix.
        WatchRule.call(TelephonyManager.EXTRA_STATE_OFFHOOK, "+79005556677");
        WatchRule.waitFor(() -> shown().startsWith("Outgoing call: +79005556677, , "));
        // IDLE carries no number, yet the ended line still names the number from the off-hook
        // state.
        WatchRule.call(TelephonyManager.EXTRA_STATE_IDLE, null);
        WatchRule.waitFor(() -> shown().equals("Call ended: +79005556677, "));
    }

    @Test
    public void anAlarmCommandFromTheWatchIsCarriedOutAndItsResultGoesBack() throws Exception {
        link();
        // Sends alarm command 1. The test then expects the locked flag for device 1001 in the
        // status store and a single response reporting result 0 and state 0.
        watch.alarm(1);
        WatchRule.waitFor(() -> !watch.responses.isEmpty());
        assertTrue(PandoraApplication.getSessionManager().getStatusStore().getAlarmStatus(1001L, null).getAlarmStatusState().isB_locked());
        assertEquals("Alarm command 1: result 0, state 0", SmartWatchStandIn.showResponse(watch.responses.get(0)));
        // Started by the watch link, the device service went to the foreground.
        assertEquals(PandoraConstants.DEVICE_SERVICE_FOREGROUND_NOTIFICATION_ID,
                shadowOf(PandoraApplication.getSessionManager().getDeviceService()).getLastForegroundNotificationId());
    }

    @Test
    public void anAlarmCommandThatGetsNoResultIsAnsweredWithNoneInTime() throws Exception {
        link();
        // Stopping the server and waiting until the device service's connectionState is no longer
        // CONNECTED means the command cannot get a result; the field is read by name through
        // reflection, so renaming it breaks this test.
        serverRule.server.stop();
        ServerRule.waitFor(() -> !"CONNECTED".equals(ReflectionHelpers.getField(
                PandoraApplication.getSessionManager().getDeviceService(), "connectionState").toString()));
        watch.alarm(1);
        // After letTimePass there is still no response. Only after the main looper advances by
        // COMMAND_EXECUTE_TIMEOUT_SEC does a reply arrive, for command 0 with result 0.
        WatchRule.letTimePass();
        assertTrue(watch.responses.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(PandoraConstants.COMMAND_EXECUTE_TIMEOUT_SEC));
        assertTrue(SmartWatchStandIn.showResponse(watch.responses.get(0)).startsWith("Alarm command 0: result 0"));
    }

    @Test
    public void sosTextsTheSosPhonesTheLastKnownPlaceThenTheGpsFix() throws Exception {
        // The GPS fix is set before linking, so a last known place already exists when SOS is
        // pressed; the first pair of texts carries it, one to each SOS phone in order.
        WatchRule.fix(LocationManager.GPS_PROVIDER, 55.75, 37.61);
        link();
        watch.press(SmartWatchStandIn.SOS, 1);
        WatchRule.waitFor(() -> WatchRule.TEXTS.size() == 2);
        assertEquals("SOS: 1", shown());
        assertEquals(Arrays.asList("+79001112233: .Location:http://maps.google.com/maps?saddr=55.75,37.61",
                "+79004445566: .Location:http://maps.google.com/maps?saddr=55.75,37.61"), WatchRule.TEXTS);

        // After runServices a new GPS fix sends a second pair, four texts in all; the fourth goes
        // to the secondary phone with the new coordinates.
        ServerRule.runServices();
        WatchRule.fix(LocationManager.GPS_PROVIDER, 55.76, 37.62);
        WatchRule.waitFor(() -> WatchRule.TEXTS.size() == 4);
        assertEquals("+79004445566: GPS location:http://maps.google.com/maps?saddr=55.76,37.62", WatchRule.TEXTS.get(3));
    }

    @Test
    public void theSosTextAndTheTextToACallerRejectedFromTheWatchAreTheOnesSetInTheSettings() throws Exception {
        link();
        // Both texts are changed only after the link is running, and the screen is destroyed
        // before either text is used.
        ActivityController<SmartWatchSettingsActivity_> settings = Robolectric.buildActivity(SmartWatchSettingsActivity_.class).setup();
        ((EditText) settings.get().findViewById(R.id.sos_message)).setText("Help");
        ((EditText) settings.get().findViewById(R.id.reject_message)).setText("Busy");
        settings.pause().stop().destroy();

        WatchRule.call(TelephonyManager.EXTRA_STATE_RINGING, "+79005556677");
        WatchRule.waitFor(() -> shown().startsWith("Incoming call: +79005556677"));
        // END_CALL with 1 on a ringing call rejects it and texts the reject message to the caller;
        // SOS afterwards sends the SOS message to the primary phone.
        watch.press(SmartWatchStandIn.END_CALL, 1);
        WatchRule.waitFor(() -> WatchRule.TEXTS.contains("+79005556677: Busy"));
        watch.press(SmartWatchStandIn.SOS, 1);
        WatchRule.waitFor(() -> WatchRule.TEXTS.contains("+79001112233: Help"));
    }

    @Test
    public void theWatchFindsThePhoneAndTheTimeIsKeptInStep() throws Exception {
        // Only the call switch is turned on here.
        link(R.id.sw_call);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        WatchRule.findPhone(watch, true);
        // Notification id 3 is posted while the watch searches for the phone; stopping the search
        // cancels it, so the lookup then returns null.
        assertEquals("Looking for the phone", shadowOf(notifications).getNotification(3).extras.getString("android.title"));
        WatchRule.findPhone(watch, false);
        assertNull(shadowOf(notifications).getNotification(3));

        // setTime must show a Time line on the watch, and pressing TIME with 0 adds one more, for
        // two notifications in total.
        WatchRule.setTime();
        WatchRule.waitFor(() -> shown().startsWith("Time: "));
        watch.press(SmartWatchStandIn.TIME, 0);
        WatchRule.waitFor(() -> watch.notifications.size() == 2);
    }

    @Test
    public void sosWithoutAKnownPlaceTextsAtOnceThenEachFixUpToTheGpsOneAndWithSosOffTheWatchIsToldSo() throws Exception {
        link();
        // No fix exists yet, so the first pair goes out at once with an empty body, as the
        // secondary phone's text shows.
        watch.press(SmartWatchStandIn.SOS, 1);
        WatchRule.waitFor(() -> WatchRule.TEXTS.size() == 2);
        assertEquals("+79004445566: ", WatchRule.TEXTS.get(1));
        ServerRule.runServices();
        // A network fix sends a second pair labelled cellular, and the first GPS fix sends a third
        // pair. A later GPS fix sends nothing, so the count stays at six.
        WatchRule.fix(LocationManager.NETWORK_PROVIDER, 55.7, 37.6);
        WatchRule.waitFor(() -> WatchRule.TEXTS.size() == 4);
        assertEquals("+79004445566: Cellular location:http://maps.google.com/maps?saddr=55.7,37.6", WatchRule.TEXTS.get(3));
        WatchRule.fix(LocationManager.GPS_PROVIDER, 55.71, 37.61);
        WatchRule.waitFor(() -> WatchRule.TEXTS.size() == 6);
        WatchRule.fix(LocationManager.GPS_PROVIDER, 55.72, 37.62);
        WatchRule.letTimePass();
        assertEquals(6, WatchRule.TEXTS.size());

        // With SMS off, pressing SOS shows "SOS: 0" and no new text is sent.
        PandoraApplication.getSessionManager().getSmartWatchSettings().setSmsEnabled(false);
        watch.press(SmartWatchStandIn.SOS, 1);
        WatchRule.waitFor(() -> shown().equals("SOS: 0"));
        assertEquals(6, WatchRule.TEXTS.size());
    }

    @Test
    public void aRingerSilencedFromTheWatchComesBackWhenTheCallEndsAndAnAnsweredCallsStatusIsSentEveryTenSeconds() throws Exception {
        link(R.id.sw_call);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The ring volume starts at 5, so the test can see it drop to 0 and later return to 5.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        WatchRule.call(TelephonyManager.EXTRA_STATE_RINGING, "+79001112233");
        // Button 3 with 1 must mute the ring stream; the answered call then shows the H line.
        watch.press(3, 1);
        WatchRule.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_RING) == 0);
        watch.press(SmartWatchStandIn.ANSWER, 1);
        WatchRule.waitFor(() -> shown().startsWith("Call: H, D, +79001112233"));
        int shownBefore = watch.notifications.size();
        // GET_MODE_TIMEOUT is in milliseconds, so it is divided by 1000 to get seconds to idle;
        // exactly one new notification must appear in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SmartWatchRWService.GET_MODE_TIMEOUT / 1000));
        assertEquals(shownBefore + 1, watch.notifications.size());
        // Button 2 with 1 turns the call line from H to L.
        watch.press(2, 1);
        WatchRule.waitFor(() -> shown().startsWith("Call: L, D, +79001112233"));

        watch.press(SmartWatchStandIn.END_CALL, 0);
        WatchRule.waitFor(() -> shown().startsWith("Call ended"));
        // Once the call ends, the ringer is back at 5 and the speakerphone is off.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertFalse(audio.isSpeakerphoneOn());
    }
}
