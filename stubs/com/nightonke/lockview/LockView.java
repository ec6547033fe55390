package com.nightonke.lockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the LockView library (not served): a title, the digits typed so far shown as dots,
 * and a number pad. When as many digits as the password has are typed, the listener hears b(String)
 * for the right password or c(String) for a wrong one, and the input is cleared. The right button
 * clears the input (a()); each digit is reported with a(String).
 */
public class LockView extends LinearLayout {

    /**
     * Listener of the typed password.
     */
    public interface OnPasswordInputListener {
        void a();

        void a(String password);

        void b();

        void b(String password);

        void c(String password);
    }

    private final TextView titleView;
    private final TextView inputView;
    private final GridLayout pad;
    private final Button rightButton;
    private final StringBuilder input = new StringBuilder();
    private int passwordLength;
    private String correctPassword;
    private OnPasswordInputListener listener;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        inputView = new TextView(context);
        inputView.setGravity(Gravity.CENTER);
        addView(inputView);
        pad = new GridLayout(context);
        pad.setColumnCount(3);
        addView(pad);
        rightButton = new Button(context);
        rightButton.setOnClickListener(v -> {
            input.setLength(0);
            showInput();
            if (listener != null) {
                listener.a();
            }
        });
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setType(c type, boolean shuffle) {
        pad.removeAllViews();
        for (String key : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}) {
            Button button = new Button(getContext());
            button.setText(key);
            button.setOnClickListener(v -> type(key));
            pad.addView(button);
        }
        pad.addView(rightButton);
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    private void type(String digit) {
        input.append(digit);
        showInput();
        String typed = input.toString();
        if (listener != null) {
            listener.a(typed);
        }
        if (typed.length() < passwordLength) {
            return;
        }
        input.setLength(0);
        showInput();
        if (listener != null) {
            if (typed.equals(correctPassword)) {
                listener.b(typed);
            } else {
                listener.c(typed);
            }
        }
    }

    private void showInput() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            dots.append('\u25CF');
        }
        inputView.setText(dots);
    }
}
