/*
 * Static helper that asks the system input method service to close the soft keyboard attached to a
 * view's window.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the on-screen keyboard that a field opened.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Flags 0 hides the keyboard even if it was opened explicitly.
     */
    public static void hideKeyboard(View view, Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
