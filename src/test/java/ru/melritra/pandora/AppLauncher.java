package ru.melritra.pandora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * The README's start: starts the server's stand-in, runs the manifest's launcher in Robolectric
 * and prints what the first screen shows. With -Dsteps="type loginField demo; click login" it then
 * takes the steps one by one (type &lt;id&gt; &lt;text&gt;, click &lt;id&gt;, tap &lt;shown text&gt;,
 * menu &lt;id&gt;, back, dialog positive|negative|neutral), follows each screen they open and prints
 * the screen after each.
 * Surefire runs it only when it is named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private Activity activity;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        ServerStandIn server = new ServerStandIn();
        System.setProperty(PandoraApplication.SERVER_PROPERTY, server.start());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open(launch);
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

    private void take(String[] words) {
        switch (words[0]) {
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                find(words[1]).performClick();
                break;
            case "tap":
                View root = activity.getWindow().getDecorView();
                // A closed drawer's items are tapped as a user does after opening it.
                if (!tap(root, step(words), false) && !tap(root, step(words), true)) {
                    throw new IllegalArgumentException("Nothing shows " + step(words));
                }
                break;
            case "menu":
                shadowOf(activity).clickMenuItem(id(words[1]));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "dialog":
                int button = "positive".equals(words[1]) ? DialogInterface.BUTTON_POSITIVE
                        : "negative".equals(words[1]) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + words[0]);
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

    /** Clicks the shown text: its list row, or the nearest clickable view around it. */
    private static boolean tap(View view, String text, boolean hidden) {
        if (view.getVisibility() != View.VISIBLE && !hidden) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text, hidden)) {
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        } else if (activity.isFinishing() && screens.size() > 1) {
            // Back to the screen below, as Android resumes it.
            screens.pop().pause().stop().destroy();
            activity = screens.peek().restart().resume().get();
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) {
            if (activity.isFinishing()) {
                screens.pop().pause().stop().destroy();
            } else {
                screens.peek().pause().stop();
            }
        }
        screens.push(Robolectric.buildActivity(screen, intent).setup());
        activity = screens.peek().get();
        settle();
    }

    private void print() {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "");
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
