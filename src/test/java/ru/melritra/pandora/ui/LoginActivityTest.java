/*
 * Drives the login screen against ServerRule's server. The demo button signs in and fills the user
 * info, session token, account token and credentials. A wrong password shows the server's error in
 * an AlertDialog, keeps the token empty and leaves the screen open. An empty password sends no
 * request, and the register and restore links start their own activities.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.register.RegisterActivity_;
import ru.melritra.pandora.ui.register.RestorePasswordActivity_;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Built in a field initializer, so each test gets a fresh activity, created when the test
     * instance is constructed and before the rule's statement runs.
     */
    private final LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
    private final SessionManager session = PandoraApplication.getSessionManager();

    private void logIn(String login, String password) {
        ((TextView) activity.findViewById(R.id.loginField)).setText(login);
        ((TextView) activity.findViewById(R.id.passwordField)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    private static String errorShown() {
        // Returns null unless the latest dialog is an AlertDialog that is still showing, so a
        // dismissed dialog or another kind counts as no error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void demoLogsInAndLoadsTheAccount() throws Exception {
        activity.findViewById(R.id.demo).performClick();
        // Login completes asynchronously, so the test polls for user info before checking the
        // tokens and credentials.
        ServerRule.waitFor(() -> session.getUserInfo() != null);
        assertEquals("Demo User", session.getUserInfo().getUserName());
        assertFalse(session.getSession().getToken().isEmpty());
        assertFalse(session.getAccount().getAccessToken().isEmpty());
        assertEquals("demo", session.getCredentials().getLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        logIn("demo", "wrong");
        ServerRule.waitFor(() -> errorShown() != null);
        assertEquals("Wrong login or password", errorShown());
        assertTrue(session.getSession().getToken().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        logIn("demo", "");
        // There is no event to wait for, so a fixed pause and a main-looper idle give any request
        // a chance to happen before the count is checked.
        Thread.sleep(200);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(errorShown());
        assertEquals(0, serverRule.server.getRequestCount());
    }

    @Test
    public void registerAndRestoreOpenFromHere() {
        activity.findViewById(R.id.register).performClick();
        // getNextStartedActivity consumes the intent it returns, so the second click's intent is
        // read on its own.
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity_.class.getName(), register.getComponent().getClassName());
        activity.findViewById(R.id.restorePassword).performClick();
        Intent restore = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestorePasswordActivity_.class.getName(), restore.getComponent().getClassName());
    }
}
