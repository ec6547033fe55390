/*
 * Tests the registration screen: a complete form registers an account whose credentials then log
 * in, and a form with mismatched passwords sends no request. The success path follows the intent
 * that the registration screen starts into the success screen, then logs in on a fresh login
 * screen and reads the user's name from the session.
 */
package ru.melritra.pandora.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.LoginActivity_;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Sets the text of a field directly, without simulated typing.
     */
    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newAccountRegistersAndCanLogIn() throws Exception {
        RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        fill(register, R.id.emailField, "ivan@mail.example");
        fill(register, R.id.passwordField, "secret");
        fill(register, R.id.confirmPasswordField, "secret");
        fill(register, R.id.phoneField, "+70000000000");
        fill(register, R.id.nameField, "Ivan");
        fill(register, R.id.lastNameField, "Petrov");
        register.findViewById(R.id.submit).performClick();
        // The screen finishes only after the server answers, so the test polls for that instead of
        // checking once.
        ServerRule.waitFor(register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity_.class.getName(), next.getComponent().getClassName());

        // The success screen is built from the started intent, so it receives whatever extras
        // registration passed to it.
        RegisterSuccessActivity_ success = Robolectric.buildActivity(RegisterSuccessActivity_.class, next).setup().get();
        success.findViewById(R.id.submit).performClick();
        // The success screen's button just finishes it; it starts no activity of its own.
        assertEquals(true, success.isFinishing());

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        fill(login, R.id.loginField, "ivan@mail.example");
        fill(login, R.id.passwordField, "secret");
        login.findViewById(R.id.login).performClick();
        // Login is asynchronous, and the session's user info stays null until the server answers.
        ServerRule.waitFor(() -> PandoraApplication.getSessionManager().getUserInfo() != null);
        // The user name joins the first and last names given at registration, in that order.
        assertEquals("Ivan Petrov", PandoraApplication.getSessionManager().getUserInfo().getUserName());
    }

    @Test
    public void mismatchedPasswordsSendNothing() throws Exception {
        RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        fill(register, R.id.emailField, "ivan@mail.example");
        fill(register, R.id.passwordField, "secret");
        // The confirmation differs from the password, and the phone and name fields are left
        // empty.
        fill(register, R.id.confirmPasswordField, "other");
        register.findViewById(R.id.submit).performClick();
        // Sleeps 200 ms so that any background work has time to run, then idles the main looper so
        // its callbacks run too; only after that does the absence of a request mean something.
        Thread.sleep(200);
        shadowOf(register.getMainLooper()).idle();
        assertFalse(register.isFinishing());
        // The server has received no request at all.
        assertEquals(0, serverRule.server.getRequestCount());
    }
}
