/*
 * Checks when the register screen sends a returning user to the PIN screen. A stored PIN together
 * with an absence longer than PandoraConstants.PIN_TIMEOUT_SEC must start PinActivity_ for a
 * result with the PIN request code. A shorter absence, or an empty PIN, must start nothing. Each
 * case goes through returnAfter, which stores the PIN in shared preferences, pauses the screen,
 * moves the clock forward and resumes it.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.ui.register.RegisterActivity_;

@RunWith(RobolectricTestRunner.class)
public class PinGateTest {

    private ShadowActivity.IntentForResult returnAfter(String pin, long seconds) {
        // commit writes synchronously, so the PIN is stored before the activity is built and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pandora", Context.MODE_PRIVATE)
                .edit().putString("pinCode", pin).commit();
        ActivityController<RegisterActivity_> controller = Robolectric.buildActivity(RegisterActivity_.class).setup();
        controller.pause();
        // Advancing the paused main looper by the given seconds moves the clock the screen
        // measures the absence with. PIN_TIMEOUT_SEC + 1 lands one second past the timeout, and
        // PIN_TIMEOUT_SEC - 1 lands one second short of it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.resume();
        // Gives null when the screen started nothing for a result, which is what the second test
        // expects.
        return shadowOf(controller.get()).getNextStartedActivityForResult();
    }

    @Test
    public void returningAfterTheTimeoutAsksForThePin() {
        ShadowActivity.IntentForResult started = returnAfter("1234", PandoraConstants.PIN_TIMEOUT_SEC + 1);
        assertEquals(PinActivity_.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(PandoraConstants.PIN_ACTIVITY_REQUEST_CODE, started.requestCode);
    }

    @Test
    public void noPinOrAShortAbsenceAsksNothing() {
        // The two calls are the two boundary cases: a PIN with one second too little absence, then
        // an empty PIN with one second too much. Neither may ask for the PIN.
        assertNull(returnAfter("1234", PandoraConstants.PIN_TIMEOUT_SEC - 1));
        assertNull(returnAfter("", PandoraConstants.PIN_TIMEOUT_SEC + 1));
    }
}
