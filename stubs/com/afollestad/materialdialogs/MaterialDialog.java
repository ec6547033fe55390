/*
 * Builds the dialog on AppCompat's AlertDialog: the constructor lays out the builder's parts in
 * one vertical LinearLayout and adds the buttons with null listeners. show() then replaces each
 * button's click handling with onAction, which runs the callbacks for that button and dismisses
 * only when autoDismiss is on; list clicks go through onItemClicked.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for material-dialogs 0.9.x MaterialDialog (library not served): an AppCompat AlertDialog
 * holding the content text, an item list, a progress bar, an input field and/or a custom view, with
 * up to three buttons whose callbacks run before the dialog auto-dismisses.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    /**
     * Only onPositive exists here, and only the positive button calls it; in material-dialogs this
     * class also has onNegative, onNeutral and onAny, which the library calls for the matching
     * buttons.
     */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }
    }

    private final Builder builder;
    private final LinearLayout root;
    private ListView list;
    private EditText input;

    protected MaterialDialog(Builder b) {
        super(b.context);
        builder = b;
        Context context = b.context;
        setTitle(b.title);
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        setOnDismissListener(b.dismissListener);
        setOnCancelListener(b.cancelListener);
        int pad = Math.round(24 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, 0);
        if (b.content != null) {
            TextView text = new TextView(context);
            text.setText(b.content);
            root.addView(text);
        }
        if (b.items != null) {
            boolean single = b.singleChoiceCallback != null;
            list = new ListView(context);
            list.setAdapter(new ArrayAdapter<>(context, single
                    ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, b.items));
            if (single) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (b.selectedIndex >= 0) list.setItemChecked(b.selectedIndex, true);
            }
            list.setOnItemClickListener((parent, view, position, id) -> onItemClicked(view, position));
            root.addView(list);
        }
        if (b.progressMax >= 0) {
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(b.progressIndeterminate);
            bar.setMax(b.progressMax);
            root.addView(bar);
            if (b.showMinMax && !b.progressIndeterminate) {
                TextView label = new TextView(context);
                label.setText(b.percentFormat.format(0) + "   0/" + b.progressMax);
                root.addView(label);
            }
        }
        if (b.inputCallback != null) {
            input = new EditText(context);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            if (b.inputType != -1) input.setInputType(b.inputType);
            root.addView(input);
        }
        if (b.customView != null) {
            if (b.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(b.customView);
                root.addView(scroll);
            } else {
                root.addView(b.customView);
            }
        }
        setView(root);
        CharSequence positive = b.positiveText == null && b.inputCallback != null
                ? context.getText(android.R.string.ok) : b.positiveText;
        if (positive != null) setButton(BUTTON_POSITIVE, positive, (DialogInterface.OnClickListener) null);
        if (b.negativeText != null) setButton(BUTTON_NEGATIVE, b.negativeText, (DialogInterface.OnClickListener) null);
        if (b.neutralText != null) setButton(BUTTON_NEUTRAL, b.neutralText, (DialogInterface.OnClickListener) null);
    }

    /** Shows the dialog; button clicks are taken over here so that autoDismiss(false) can keep it open. */
    @Override
    public void show() {
        super.show();
        hook(BUTTON_POSITIVE, DialogAction.POSITIVE);
        hook(BUTTON_NEGATIVE, DialogAction.NEGATIVE);
        hook(BUTTON_NEUTRAL, DialogAction.NEUTRAL);
    }

    private void hook(int which, DialogAction action) {
        Button button = getButton(which);
        if (button != null) button.setOnClickListener(v -> onAction(action));
    }

    private void onAction(DialogAction action) {
        SingleButtonCallback callback;
        if (action == DialogAction.POSITIVE) {
            if (builder.buttonCallback != null) builder.buttonCallback.onPositive(this);
            int checked = list == null ? -1 : list.getCheckedItemPosition();
            if (builder.singleChoiceCallback != null && checked >= 0) {
                builder.singleChoiceCallback.onSelection(this, null, checked, builder.items.get(checked));
            }
            if (input != null) builder.inputCallback.onInput(this, input.getText());
            callback = builder.onPositive;
        } else {
            callback = action == DialogAction.NEGATIVE ? builder.onNegative : builder.onNeutral;
        }
        if (callback != null) callback.onClick(this, action);
        if (builder.autoDismiss) dismiss();
    }

    private void onItemClicked(View view, int position) {
        if (builder.listCallback != null) {
            if (builder.autoDismiss) dismiss();
            builder.listCallback.onSelection(this, view, position, builder.items.get(position));
        } else if (builder.singleChoiceCallback != null && builder.positiveText == null) {
            // Without a positive button a single-choice pick is final.
            if (builder.autoDismiss) dismiss();
            builder.singleChoiceCallback.onSelection(this, view, position, builder.items.get(position));
        }
    }

    public View getCustomView() {
        return builder.customView;
    }

    public View getView() {
        return root;
    }

    public EditText getInputEditText() {
        return input;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private ButtonCallback buttonCallback;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;
        private View customView;
        private boolean wrapInScrollView;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;
        private List<CharSequence> items;
        private ListCallback listCallback;
        private ListCallbackSingleChoice singleChoiceCallback;
        private int selectedIndex = -1;
        private int inputType = -1;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private int progressMax = -1;
        private boolean progressIndeterminate;
        private boolean showMinMax;
        private NumberFormat percentFormat = NumberFormat.getPercentInstance();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            buttonCallback = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customView = LayoutInflater.from(context).inflate(layoutRes, null);
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items = new ArrayList<>(items);
            return this;
        }

        public Builder items(CharSequence... items) {
            return items(Arrays.asList(items));
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            progressIndeterminate = indeterminate;
            progressMax = max;
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder progressPercentFormat(NumberFormat format) {
            percentFormat = format;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
