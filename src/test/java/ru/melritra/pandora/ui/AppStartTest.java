/*
 * Resolves the launcher activity from the package manager's launch intent, builds it with
 * Robolectric and checks that it is the login screen, with the expected field hints and four
 * visible controls.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOfTheManifestShowsTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest, so this confirms the
        // manifest names PandoraApplication.
        assertTrue(context instanceof PandoraApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);

        // The class is loaded by name from the intent's component, so the test follows the
        // manifest instead of naming the activity; asSubclass throws at once if the class is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(LoginActivity_.class, activity.getClass());
        EditText login = activity.findViewById(R.id.loginField);
        EditText password = activity.findViewById(R.id.passwordField);
        assertEquals(context.getString(R.string.login_hint), login.getHint().toString());
        assertEquals(context.getString(R.string.password_hint), password.getHint().toString());
        // Each of the login, demo, register and restore-password controls must be VISIBLE on first
        // display.
        for (int id : new int[] {R.id.login, R.id.demo, R.id.register, R.id.restorePassword}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
