package ru.melritra.pandora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import com.patloew.rxwear.RxWear;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import module.AlarmModuleStandIn;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import server.ServerStandIn;
import watch.SmartWatchStandIn;

/**
 * The README's start: starts the server's stand-in, runs the manifest's launcher in Robolectric
 * and prints what the first screen shows. With -Dsteps="type loginField demo; click login" it then
 * takes the steps one by one (type &lt;id&gt; &lt;text&gt;, click &lt;id&gt;, tap &lt;shown text&gt; (in the open
 * dialog, if any), hold &lt;shown text&gt; (a long press), menu &lt;id&gt;, back, map &lt;latitude&gt;
 * &lt;longitude&gt; (the map in front, moved there, tapped in its middle), away &lt;seconds&gt; (the app
 * in the background that long), dialog positive|negative|neutral, allow (the permissions asked
 * for), contact &lt;name&gt; &lt;number&gt; (into the phone's address book), server drive|park &lt;alarm id&gt;
 * (the alarm drives or parks), module on|unpaired|loader|leave (the alarm's Bluetooth module),
 * photo &lt;file name&gt; (a picture into the phone's camera folder), watch ... (the smart watch, see
 * watch()), phone ... (the phone's calls, place, clock, apps, see phone()), allow notifications
 * (the app's listener may read other apps' notifications)),
 * follows each screen they open, hands a closed screen's result to the one below, and prints
 * the screen after each, with the message it last showed, what the watch shows, the texts sent,
 * the app's notifications and what went to the wearables; time passes as on a phone. A web page of the server that a screen
 * loads goes where the page sends it, as in a browser. -Dqualifiers adds to the device's (Robolectric
 * qualifiers, such as ru for a Russian phone).
 * Surefire runs it only when it is named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

    private ServerStandIn server;
    private Activity activity;
    private final AlarmModuleStandIn module = new AlarmModuleStandIn("00:11:22:33:44:55", "Alarm BT", "0012345");
    private final SmartWatchStandIn watch = new SmartWatchStandIn("00:11:22:33:44:66", "Watch W1");
    /** How much of what the watch, the phone's texts, its notifications and the wearables got was printed. */
    private int watchShown;
    private int watchAnswers;
    private int texts;
    private int wearables;
    private final Map<Integer, String> notifications = new HashMap<>();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The request code that each screen was opened with for a result, or -1. */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private PhoneContactsProvider contacts;
    private final Set<String> loadedPages = new HashSet<>();
    private HttpUrl serverUrl;
    private int toasts;

    @Test
    public void start() throws Exception {
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("qualifiers"));
        }
        server = new ServerStandIn();
        serverUrl = HttpUrl.parse(server.start());
        System.setProperty(PandoraApplication.SERVER_PROPERTY, serverUrl.toString());
        contacts = PhoneContactsProvider.install();
        ServerRule.startProviders();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open(launch, -1);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            take(words);
            settle();
        }
        server.stop();
    }

    private void take(String[] words) throws Exception {
        switch (words[0]) {
            case "type":
                // Typing goes where the user tapped first, which Robolectric's screen keeps as its focus.
                find(words[1]).requestFocus();
                shadowOf(activity).setCurrentFocus(find(words[1]));
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                find(words[1]).performClick();
                break;
            case "tap":
            case "hold":
                Dialog shown = ShadowDialog.getLatestDialog();
                View root = shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : activity.getWindow().getDecorView();
                // A closed drawer's items are tapped as a user does after opening it.
                boolean hold = "hold".equals(words[0]);
                if (!tap(root, step(words), false, hold) && !tap(root, step(words), true, hold)) {
                    throw new IllegalArgumentException("Nothing shows " + step(words));
                }
                break;
            case "away":
                // Every screen goes to the background, the clock moves on, and the app comes back.
                screens.peek().pause().stop();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                screens.peek().restart().resume();
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(words[1]));
                break;
            case "back":
                // An open dialog closes first, as on a phone.
                if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                    ShadowDialog.getLatestDialog().cancel();
                    break;
                }
                // The key goes to the screen's window first (a view laid over the screen, such as
                // a DialogPlus, takes it there), then to the screen.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "map":
                tapMap(new LatLng(Double.parseDouble(words[1]), Double.parseDouble(words[2])));
                break;
            case "allow":
                if (words.length > 1 && "notifications".equals(words[1])) {
                    // In the phone's settings: the app's listener may read other apps' notifications.
                    WatchRule.allowNotificationAccess();
                    break;
                }
                // The user allows what the screen asked for.
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                // The request is answered, as Android marks it, so the screen may ask again.
                ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                break;
            case "module":
                // The alarm's Bluetooth module comes (paired, or only seen), turns to loader mode or goes away.
                if ("leave".equals(words[1])) {
                    module.leave();
                } else if ("loader".equals(words[1])) {
                    module.mode = AlarmModuleStandIn.LOADER;
                } else {
                    module.bonded = !"unpaired".equals(words[1]);
                    ModuleRule.bringUp(module);
                }
                break;
            case "watch":
                watch(words);
                break;
            case "phone":
                phone(words);
                break;
            case "dialog":
                int button = "positive".equals(words[1]) ? DialogInterface.BUTTON_POSITIVE
                        : "negative".equals(words[1]) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
                break;
            case "contact":
                // The name is all but the last word, the number.
                int number = step(words).lastIndexOf(' ');
                contacts.add(step(words).substring(0, number), step(words).substring(number + 1));
                break;
            case "photo":
                Photos.take(words[1]);
                break;
            case "server":
                if ("drive".equals(words[1])) server.drive(Long.parseLong(words[2]));
                else server.park(Long.parseLong(words[2]));
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + words[0]);
        }
    }

    /**
     * Moves the front screen's map so that the point stands in its middle, through its moveCamera at
     * the zoom that the service centres' map moves to on a tap (10, where the centres stand apart),
     * and taps it there, just above the point, where the pin of a marker on it stands.
     */
    private void tapMap(LatLng point) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapCallbacks) {
                MapCallbacks map = (MapCallbacks) fragment;
                map.moveCamera(false, 0, 10, point);
                shadowOf(Looper.getMainLooper()).idle();
                View view = fragment.getView();
                // A touch puts the window in touch mode, as on a phone.
                ReflectionHelpers.callInstanceMethod(view.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, true));
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                            view.getWidth() / 2f, view.getHeight() / 2f - 3, 0));
                }
                return;
            }
        }
        throw new IllegalArgumentException("No map shows");
    }

    /**
     * The smart watch: comes in reach (paired with the phone, not paired, another device, or one
     * that refuses the link), goes away, has its pairing accepted or refused on the phone, or its
     * user presses: answer, reject (with the reject text), end, sos, time, find (the phone), found,
     * alarm &lt;command&gt;.
     */
    private void watch(String[] words) {
        String[] command = step(words).split(" ");
        switch (command[0]) {
            case "on":
            case "unpaired":
            case "other":
            case "faulty":
                watch.bonded = !"unpaired".equals(command[0]);
                watch.watch = !"other".equals(command[0]);
                watch.subscribable = !"faulty".equals(command[0]);
                WatchRule.bringUp(watch);
                break;
            case "leave":
                watch.leave();
                break;
            case "pair":
            case "refuse":
                WatchRule.pair(watch, "pair".equals(command[0]));
                break;
            case "find":
            case "found":
                WatchRule.findPhone(watch, "find".equals(command[0]));
                break;
            case "alarm":
                watch.alarm(Integer.parseInt(command[1]));
                break;
            case "answer":
                watch.press(SmartWatchStandIn.ANSWER, 1);
                break;
            case "reject":
            case "end":
                watch.press(SmartWatchStandIn.END_CALL, "reject".equals(command[0]) ? 1 : 0);
                break;
            case "sos":
                watch.press(SmartWatchStandIn.SOS, 1);
                break;
            case "time":
                watch.press(SmartWatchStandIn.TIME, 0);
                break;
            default:
                throw new IllegalArgumentException("Unknown watch step: " + command[0]);
        }
    }

    /**
     * The phone: a call rings (ring &lt;number&gt;), is dialled (dial &lt;number&gt;) or ends (end); it finds
     * where it is (gps|network &lt;latitude&gt; &lt;longitude&gt;); its clock is set (time); an app is
     * installed (app &lt;package&gt; &lt;name&gt;) or posts a notification (notify &lt;package&gt; &lt;title&gt;: &lt;text&gt;).
     */
    private static void phone(String[] words) {
        String[] args = words.length > 2 ? words[2].split(" ", 2) : new String[0];
        switch (words[1]) {
            case "ring":
                WatchRule.call(TelephonyManager.EXTRA_STATE_RINGING, args[0]);
                break;
            case "dial":
                WatchRule.call(TelephonyManager.EXTRA_STATE_OFFHOOK, args[0]);
                break;
            case "end":
                WatchRule.call(TelephonyManager.EXTRA_STATE_IDLE, null);
                break;
            case "gps":
            case "network":
                WatchRule.fix(words[1], Double.parseDouble(args[0]), Double.parseDouble(args[1]));
                break;
            case "time":
                WatchRule.setTime();
                break;
            case "app":
                WatchRule.install(args[0], args[1]);
                break;
            case "notify":
                String[] notification = args[1].split(": ", 2);
                if (!WatchRule.post(args[0], notification[0], notification[1])) {
                    System.out.println("The app may not read notifications");
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown phone step: " + words[1]);
        }
    }

    private static String step(String[] words) {
        return words.length > 2 ? words[1] + " " + words[2] : words[1];
    }

    private static int id(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    private View find(String idName) {
        return activity.findViewById(id(idName));
    }

    /** Clicks (or, holding, long-presses) the shown text: its list row, or the nearest clickable view around it. */
    private static boolean tap(View view, String text, boolean hidden, boolean hold) {
        if (view.getVisibility() != View.VISIBLE && !hidden) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    // A row held down: the list's own long press (a modal list's action mode, or its listener).
                    return hold ? ReflectionHelpers.callInstanceMethod(list, "performLongPress", ClassParameter.from(View.class, v),
                            ClassParameter.from(int.class, position), ClassParameter.from(long.class, list.getItemIdAtPosition(position)))
                            : list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                if (hold ? v.isLongClickable() : v.isClickable()) {
                    // A check box toggles with no click listener.
                    if (hold) v.performLongClick(); else v.performClick();
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text, hidden, hold)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main thread while requests answer, then moves to a screen that was opened. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            ServerRule.runServices();
            // Time passes as it does on a phone: what waits for the radio or a timer comes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        print();
        if (loadPage(activity.getWindow().getDecorView())) {
            settle();
            return;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println(asked != null ? "Asks to allow: " + String.join(", ", asked)
                    : "Opens outside the app: " + next.getAction() + " " + next.getData());
        } else if (next != null) {
            open(next, forResult != null ? forResult.requestCode : -1);
        } else if (activity.isFinishing() && screens.size() > 1) {
            // Back to the screen below, as Android resumes it, with the result of the one that closed.
            Activity closed = activity;
            int requestCode = requestCodes.pop();
            screens.pop().pause().stop().destroy();
            activity = screens.peek().restart().get();
            if (requestCode >= 0) {
                shadowOf(activity).callOnActivityResult(requestCode, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            }
            screens.peek().resume();
            settle();
        }
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            if (activity.isFinishing()) {
                screens.pop().pause().stop().destroy();
                requestCodes.pop();
            } else {
                screens.peek().pause().stop();
            }
        }
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        requestCodes.push(requestCode);
        activity = screens.peek().get();
        settle();
    }

    /** Loads the first page of the server that a shown web view has not loaded yet. */
    private boolean loadPage(View view) throws IOException {
        if (view instanceof WebView && view.isShown()) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && loadedPages.add(url)) {
                return loadPage((WebView) view, serverUrl);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loadPage(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * What a browser does with a page of the server that the web view loaded, which Robolectric's
     * web view doesn't: it follows the page's redirects, asking the view's client about each
     * address as a WebView does, while they lead to the server. Returns whether it loaded one.
     */
    public static boolean loadPage(WebView view, HttpUrl server) throws IOException {
        HttpUrl url = HttpUrl.parse(String.valueOf(shadowOf(view).getLastLoadedUrl()));
        boolean loaded = false;
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
        while (url != null && url.host().equals(server.host()) && url.port() == server.port()) {
            loaded = true;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                String next = response.isRedirect() ? response.header("Location") : null;
                if (next == null || shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(next))) {
                    return true;
                }
                url = HttpUrl.parse(next);
            }
        }
        return loaded;
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private void print() {
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "")
                + (light.data == 0 ? " (dark theme)" : ""));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        print(activity.getWindow().getDecorView(), "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "");
        }
        printPhone();
    }

    /**
     * What else the step brought: what the watch shows, the texts that the phone sent, the app's
     * notifications that changed and what the wearables were sent.
     */
    private void printPhone() {
        for (; watchShown < watch.notifications.size(); watchShown++) {
            System.out.println("Watch shows: " + SmartWatchStandIn.show(watch.notifications.get(watchShown)));
        }
        for (; watchAnswers < watch.responses.size(); watchAnswers++) {
            System.out.println("Watch shows: " + SmartWatchStandIn.showResponse(watch.responses.get(watchAnswers)));
        }
        for (; texts < WatchRule.TEXTS.size(); texts++) {
            System.out.println("Text to " + WatchRule.TEXTS.get(texts));
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<Integer, String> shown = new HashMap<>();
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            shown.put(notification.getId(), notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Map.Entry<Integer, String> notification : shown.entrySet()) {
            if (!notification.getValue().equals(notifications.get(notification.getKey()))) {
                System.out.println("Notification: " + notification.getValue());
            }
        }
        notifications.keySet().retainAll(shown.keySet());
        notifications.putAll(shown);
        for (; wearables < RxWear.SENT.size(); wearables++) {
            RxWear.SendDataMap sent = RxWear.SENT.get(wearables);
            System.out.println("Wearables get: " + sent.path + (sent.dataMap.containsKey("code") ? " code " + sent.dataMap.getInt("code") : ""));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (view instanceof CompoundButton) {
                shown += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
            }
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
