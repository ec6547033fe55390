/*
 * Shows form fields as list rows: each row is an editable input or a read-only title, with
 * optional remove, contacts and toggle controls. Typing and toggling write straight back into the
 * items, so allFieldsValid always checks what is on screen. Row actions reach the optional
 * listener by position. Remove goes through a confirmation dialog, and a contacts request goes
 * through a READ_CONTACTS permission check.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.regex.Pattern;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

public class FormFieldAdapter extends ArrayAdapter<FormFieldItem> {

    public interface OnFieldChangedListener {
        void onRemove(int position);
        void onRequestContacts(int position);
    }

    /**
     * May be null; every callback checks it before use.
     */
    private OnFieldChangedListener listener;
    /**
     * Bound to the activity given to the constructor; each row's contacts icon goes through it.
     */
    private RxPermissions rxPermissions;

    public FormFieldAdapter(Context context, OnFieldChangedListener listener, BaseActivity activity) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0);
        this.listener = listener;
        this.rxPermissions = new RxPermissions(activity);
    }

    /**
     * A field fails when its value is empty, or when its non-empty pattern does not match the
     * whole value. For example, pattern \d+ with value 12a fails. An adapter with no items returns
     * true.
     */
    public boolean allFieldsValid() {
        for (int i = 0; i < getCount(); i++) {
            FormField field = getItem(i);
            if (TextUtils.isEmpty(field.getValue())) {
                return false;
            }
            if (!TextUtils.isEmpty(field.getPattern())) {
                // matches() requires the full string to match, and the pattern is compiled again
                // for each field on every call.
                if (!Pattern.compile(field.getPattern()).matcher(field.getValue()).matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row. Listeners attached to an
        // earlier row therefore never carry over to another position.
        ViewHolder holder = new ViewHolder();

        View view = LayoutInflater.from(getContext()).inflate(2131493115, null);
        holder.title = view.findViewById(R.id.title);
        holder.input = view.findViewById(2131297136);
        holder.alternateIcon = view.findViewById(2131296517);
        holder.icon = view.findViewById(2131296849);
        holder.toggle = view.findViewById(2131296610);

        FormField field = getItem(position);
        // Type 1 fields and contacts fields show the input. All other fields show their value
        // read-only in the title.
        boolean    showInput = field.getType() == 1 || field.hasContacts();
        holder.title.setVisibility(!showInput ? View.VISIBLE : View.GONE);
        holder.input.setVisibility(showInput ? View.VISIBLE : View.GONE);
        holder.icon.setVisibility(field.hasContacts() ? View.VISIBLE : View.GONE);
        holder.alternateIcon.setVisibility(field.isAlternateIconHidden() ? View.GONE : View.VISIBLE);
        holder.toggle.setVisibility(field.hasToggle() ? View.VISIBLE : View.GONE);
        holder.toggle.setChecked(field.isChecked());

        // Contacts fields get the phone keyboard, since the value comes from or matches a phone
        // number.
        if (field.hasContacts()) {
            holder.input.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // The position captured at bind time is what onRemove receives once the dialog's OK is
        // pressed.
        holder.alternateIcon.setOnClickListener(v -> new MaterialDialog.Builder(getContext())
                .title(getContext().getString(2131820807))
                .positiveText(android.R.string.ok)
                .onPositive((dialog, which) -> {
                    if (listener != null) {
                        listener.onRemove(position);
                    }
                }).build().show());

        // Each tap requests READ_CONTACTS. A denial emits false, and nothing further happens.
        RxView.clicks(holder.icon)
                .compose(rxPermissions.ensure(new String[]{Manifest.permission.READ_CONTACTS}))
                .subscribe(granted -> {
                    if (!granted) {
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onRequestContacts(position);
                });

        // The null check covers a position that no longer has an item when the switch changes.
        holder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (getItem(position) != null) {
                getItem(position).setChecked(isChecked);
            }
        });

        if (showInput) {
            // The text is set before the watcher is attached, so loading the stored value does not
            // trigger a write-back.
            holder.input.setText(field.getValue());
            holder.input.setHint(field.getHint());
            holder.input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke replaces the item's value with the whole current text.
                    if (getItem(position) != null) {
                        getItem(position).setValue(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        else {
            // Non-input rows only display the value; nothing in them can change it.
            holder.title.setText(getItem(position).getValue());
        }

        return view;
    }

    private class ViewHolder {
        TextView     title;
        EditText     input;
        SwitchCompat toggle;
        ImageView    icon;
        ImageView alternateIcon;
    }

}
