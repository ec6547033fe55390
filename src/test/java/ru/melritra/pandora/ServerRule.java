package ru.melritra.pandora;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;

import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.device.DevicesActivity_;
import server.ServerStandIn;
import unnamed.BusProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server's stand-in for a test and points the app at it; runs the services the app
 * starts, as Android does (see runServices), and ends them after the test.
 */
public class ServerRule extends ExternalResource {

    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    /** The app's work on RxJava's threads (its requests), counted from when it is scheduled to its end. */
    private static final AtomicInteger backgroundWork = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            backgroundWork.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    backgroundWork.decrementAndGet();
                }
            };
        });
    }

    public final ServerStandIn server = new ServerStandIn();

    @Override
    protected void before() throws Throwable {
        backgroundWork.set(0);
        startProviders();
        System.setProperty(PandoraApplication.SERVER_PROPERTY, server.start());
    }

    @Override
    protected void after() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        // The bus outlives the test's application: nothing of this test may hear the next one's events.
        ((Map<?, ?>) ReflectionHelpers.getField(BusProvider.getInstance(), "handlersByType")).clear();
        System.clearProperty(PandoraApplication.SERVER_PROPERTY);
        try {
            server.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs in as the demo user from the login screen and follows the screens it opens to the main
     * screen of the demo alarm, with its update stream open and the statuses it asked for shown (a
     * status asked before a command and answered after it would show the state before it).
     */
    public ActivityController<MainActivity_> openDemoMainScreen() throws Exception {
        ActivityController<LoginActivity_> login = Robolectric.buildActivity(LoginActivity_.class).setup();
        login.get().findViewById(R.id.demo).performClick();
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        // Each screen goes to the background as the next one comes to the front.
        ActivityController<DevicesActivity_> devices = Robolectric.buildActivity(DevicesActivity_.class,
                shadowOf(login.pause().get()).getNextStartedActivity()).setup();
        login.stop();
        waitFor(() -> shadowOf(devices.get()).peekNextStartedActivity() != null);
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, shadowOf(devices.pause().get()).getNextStartedActivity()).setup();
        devices.stop();
        waitFor(() -> server.isStreaming("demo") && "CONNECTED".equals(ReflectionHelpers.getField(
                PandoraApplication.getSessionManager().getDeviceService(), "connectionState").toString()) && answered());
        return main;
    }

    /**
     * Starts the manifest's content provider, androidx.startup's, as Android does when the app's
     * process starts and Robolectric doesn't: it joins the app's process lifecycle to its screens.
     * That lifecycle outlives the test's application (as the bus does), so it starts again with no
     * screen, and so does the startup library's record of what it started.
     */
    public static void startProviders() {
        Object process = ProcessLifecycleOwner.get();
        for (String counter : new String[]{"startedCounter", "resumedCounter"}) ReflectionHelpers.setField(process, counter, 0);
        for (String sent : new String[]{"pauseSent", "stopSent"}) ReflectionHelpers.setField(process, sent, true);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "ru.melritra.pandora.androidx-startup");
    }

    /** Whether each request that the app sent has been answered and its answer handed to the main thread. */
    public static boolean answered() {
        return backgroundWork.get() == 0;
    }

    /**
     * The intent of the next screen of this class that the app started, passing over the others
     * (Robolectric keeps one queue for all screens).
     */
    public static Intent opened(Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Runs the main thread, and the services the app starts, until the condition holds: requests
     * answer on other threads.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out");
    }

    /**
     * Does with the services that the app started or stopped since the last call what Android
     * does: a started service is created once and handed each start, a stopped one is destroyed,
     * and ActivityManager lists those running.
     */
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            services.get(name).withIntent(intent).startCommand(0, services.size());
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }
}
