/*
 * Stores the PIN "1234" under "pinCode" in the "pandora" preferences before each test, opens the
 * PIN screen and types by clicking key buttons found by their text. A right PIN finishes with
 * RESULT_OK, while a wrong one leaves the screen open for another try. Back starts the login
 * screen with NEED_EXIT_EXTRA set, in a new cleared task, and finishes the PIN screen.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    private ActivityController<PinActivity_> controller;
    private PinActivity_ activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the PIN is stored before the activity reads it during
        // setup.
        context.getSharedPreferences("pandora", Context.MODE_PRIVATE).edit().putString("pinCode", "1234").commit();
        controller = Robolectric.buildActivity(PinActivity_.class).setup();
        activity = controller.get();
    }

    private void type(String digits) {
        // Keys are found by their label under lockView, so the test does not depend on button ids.
        ViewGroup lockView = activity.findViewById(R.id.lockView);
        for (char digit : digits.toCharArray()) {
            clickKey(lockView, String.valueOf(digit));
        }
    }

    /**
     * Depth-first search in which a Button whose text equals key is clicked and its performClick
     * result returned; otherwise children are tried in order until one click returns true. It
     * returns false when no button matches, and type ignores that result.
     */
    private static boolean clickKey(View view, String key) {
        if (view instanceof Button && key.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickKey(((ViewGroup) view).getChildAt(i), key)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void rightPinClosesWithOk() {
        type("1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPinStays() {
        // After four wrong digits the screen stays open, and the next four digits are taken as a
        // new entry.
        type("1111");
        assertFalse(activity.isFinishing());
        type("1234");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesToTheLoginScreen() {
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity_.NEED_EXIT_EXTRA, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClearsTheTaskInANewOne() {
        activity.onBackPressed();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that both are set while ignoring any other flags.
        assertEquals(flags, shadowOf(activity).getNextStartedActivity().getFlags() & flags);
    }
}
