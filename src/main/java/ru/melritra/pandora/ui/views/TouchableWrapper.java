package ru.melritra.pandora.ui.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps a view and reports when a touch on it starts and ends, before the wrapped view handles it.
 */
public class TouchableWrapper extends FrameLayout {

    /**
     * A listener overrides the start and end of a touch under either pair of names.
     */
    public interface ActionListener {
        default void onTouchStart() {
            onPress();
        }

        default void onTouchEnd() {
            onRelease();
        }

        default void onPress() {
        }

        default void onRelease() {
        }
    }

    private ActionListener actionListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (actionListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                actionListener.onTouchStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                actionListener.onTouchEnd();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
