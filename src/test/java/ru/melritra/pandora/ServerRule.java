package ru.melritra.pandora;

import android.os.Looper;

import org.junit.rules.ExternalResource;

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
