/*
 * Shows the status of the session's "nav" bundle and offers ways to contact support. onCreate
 * injects dependencies and reads the bundle. setupToolbar, run after the views are bound, fills
 * the status text and shows the days and SMS counters only when the bundle state is "work". It
 * writes their values only for an active bundle. showContactDialog offers either a direct call to
 * the support number, which needs the CALL_PHONE permission, or the call-request screen, which
 * receives a comment and the bundle's active id.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivity_;

import rx.schedulers.Schedulers;

public class PandoraNavActivity extends BaseActivity {

    TextView daysLeftValue;
    TextView smsLeftValue;
    TextView daysLeftLabel;
    TextView smsLeftLabel;
    TextView statusText;

    /**
     * Read from the session repository in onCreate and used by both setupToolbar and the
     * call-request extras.
     */
    private PaidBundle bundle;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        statusText.setText(bundle.getStatus());

        // All four counter views follow one rule: visible only when the state equals "work",
        // otherwise GONE; getState must not return null because equals is called on it.
        daysLeftValue.setVisibility(bundle.getState()
                .equals("work") ? View.VISIBLE : View.GONE);
        daysLeftLabel.setVisibility(bundle.getState()
                .equals("work") ? View.VISIBLE : View.GONE);
        smsLeftValue.setVisibility(bundle.getState()
                .equals("work") ? View.VISIBLE : View.GONE);
        smsLeftLabel.setVisibility(bundle.getState()
                .equals("work") ? View.VISIBLE : View.GONE);

        // Values are written only for an active bundle; otherwise the texts keep whatever the
        // layout gives them, even when the views are visible.
        if (bundle.getActive()) {

            statusText.setText(bundle.getStatus());

            // For example, days_left 12 gives "12 " followed by the rest_days text, and a null
            // value shows the no-info string instead.
            daysLeftValue.setText(bundle.getDays_left() != null
                    ? String.format("%d %s", bundle.getDays_left(), getText(R.string.rest_days))
                    : getString(R.string.no_info_text));

            smsLeftValue.setText(bundle.getSms_left() != null ? String.valueOf(bundle.getSms_left())
                    : getString(R.string.no_info_text));
        }
    }

    public void showContactDialog() {
        CharSequence[] items = {
                getString(R.string.call_number),
                getString(R.string.back_call_button_label)
        };

        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallback((dialog, itemView, which, text) -> {
                    // Index 0 is the call item and index 1 the call-request item, matching the
                    // order of the items array.
                    if (which == 0) {
                        // The permission request is subscribed on the computation scheduler; a
                        // false result ends the call attempt without any message.
                        activityHelper.request(new String[]{Manifest.permission.CALL_PHONE})
                                .subscribeOn(Schedulers.computation())
                                .subscribe(result -> {

                                    if (!result) {
                                        return;
                                    }

                                    // ACTION_CALL dials the support number directly instead of
                                    // opening the dialer.
                                    startActivity(new Intent(Intent.ACTION_CALL,
                                            Uri.parse(String.format("tel:%s",
                                                    getString(R.string.tech_support_phone)))));
                                });
                    } else if (which == 1) {
                        // The call-request screen gets the support comment and the bundle's active
                        // id as extras.
                        startActivity(new Intent(getBaseContext(), RequestCallActivity_.class)
                                .putExtra("ru.melritra.pandorattc.COMMENT_EXTRA",
                                        getString(R.string.support_comment))
                                .putExtra("ru.melritra.pandorattc.BUNDLE_ID_EXTRA",
                                        bundle.getActive_id()));
                    }
                })
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PandoraApplication.getInstance()
                .inject(this);

        // The bundle is read after injection, so sessionManager is available for it.
        bundle = sessionManager.getRepository().getBundle("nav");
    }
}
