/*
 * Checks that the transfer button finishes the screen with RESULT_OK, and that the close button
 * sets RESULT_CANCELED, each on its own fresh instance.
 */
package ru.melritra.pandora.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
public class TransferToProPonActivityTest {

    @Test
    public void transferConfirmsAndCloseCancels() {
        TransferToProPonActivity_ confirm = Robolectric.buildActivity(TransferToProPonActivity_.class).setup().get();
        confirm.findViewById(R.id.transfer).performClick();
        assertTrue(confirm.isFinishing());
        // The result code is read from the shadow, since nothing receives the result in this test.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        TransferToProPonActivity_ cancel = Robolectric.buildActivity(TransferToProPonActivity_.class).setup().get();
        cancel.findViewById(R.id.close).performClick();
        // Only the result code is checked for the close button, not whether the screen finished.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }
}
