/*
 * Tests the password restore screen: a registered address gets a PIN and the screen closes, while
 * an invalid address sends nothing. The registered case first creates the account through the
 * token and register interactors, then fills and submits the screen through send.
 */
package ru.melritra.pandora.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.interactor.impl.params.user.RegisterParam;
import unnamed.GetTokenInteractor;
import unnamed.RegisterInteractor;

@RunWith(RobolectricTestRunner.class)
public class RestorePasswordActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Builds a fresh screen, types the address and submits it; the result is not awaited here.
     */
    private RestorePasswordActivity_ send(String email) {
        RestorePasswordActivity_ activity = Robolectric.buildActivity(RestorePasswordActivity_.class).setup().get();
        ((TextView) activity.findViewById(R.id.emailField)).setText(email);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void registeredEmailGetsAPinAndTheScreenCloses() throws Exception {
        boolean[] registered = {false};
        // Registration is nested inside the token callback because it runs after the token is
        // obtained; the flag records that it finished.
        new GetTokenInteractor().execute(null, token -> new RegisterInteractor().execute(
                new RegisterParam("Anna", "+7", "Smirnova", "anna@mail.example", "pw"), result -> registered[0] = true));
        ServerRule.waitFor(() -> registered[0]);

        RestorePasswordActivity_ activity = send("anna@mail.example");
        // The screen closes only after the server accepts the request.
        ServerRule.waitFor(activity::isFinishing);
        // The server keeps the PINs it sent, keyed by address.
        assertTrue(serverRule.server.getSentPins().containsKey("anna@mail.example"));
    }

    @Test
    public void invalidEmailSendsNothing() throws Exception {
        RestorePasswordActivity_ activity = send("not an e-mail");
        // Waits and then idles the looper, as in the registration test, before concluding that
        // nothing was sent.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, serverRule.server.getRequestCount());
    }
}
