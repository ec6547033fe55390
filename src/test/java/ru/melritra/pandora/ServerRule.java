package ru.melritra.pandora;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;

import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import server.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server's stand-in for a test and points the app at it.
 */
public class ServerRule extends ExternalResource {

    public final ServerStandIn server = new ServerStandIn();

    @Override
    protected void before() throws Throwable {
        System.setProperty(PandoraApplication.SERVER_PROPERTY, server.start());
    }

    @Override
    protected void after() {
        System.clearProperty(PandoraApplication.SERVER_PROPERTY);
        try {
            server.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs in to the demo account from the login screen and follows the device list to the main
     * screen of its alarm.
     */
    public static MainActivity_ openMainScreen() throws InterruptedException {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.demo).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DevicesActivity_ devices = Robolectric.buildActivity(DevicesActivity_.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(devices).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity_.class, shadowOf(devices).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs the main thread until the condition holds: requests answer on other threads.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }
}
