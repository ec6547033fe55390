/*
 * Shows the name, status and remaining days of the session's "nav-smart" bundle and turns a button
 * into a call to the support number. onCreate reads the bundle. setupToolbar fills the texts and
 * subscribes to the button's clicks. Each click passes a CALL_PHONE permission check before the
 * number is dialed.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.PaidBundle;


public class PandoraNavSmartActivity extends BaseActivity {

    TextView nameText;
    TextView daysLeftText;
    TextView statusText;
    TextView callButton;

    private PaidBundle bundle;

    /**
     * The lint check is suppressed because the call is placed inside the stream, only after the
     * permission result is true.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        statusText.setText(bundle.getStatus());
        nameText.setText(bundle.getName());

        // For example, days_left 30 gives "30 " followed by the rest_days text.
        daysLeftText.setText(String.format("%d %s", bundle.getDays_left(), getText(R.string.rest_days)));

        // Each click passes through activityHelper.ensure for CALL_PHONE, which yields the boolean
        // tested below; false ends that click silently.
        RxView.clicks(callButton)
                .compose(activityHelper.ensure(new String[]{Manifest.permission.CALL_PHONE}))
                .subscribe(result -> {
                    if(!result) {
                        return;
                    }

                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse(String.format("tel:%s",
                                    getString(R.string.tech_support_phone)))));
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is read after the base onCreate, which supplies sessionManager.
        bundle = sessionManager.getRepository().getBundle("nav-smart");
    }
}
