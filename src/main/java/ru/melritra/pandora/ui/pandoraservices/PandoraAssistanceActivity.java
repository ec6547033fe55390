/*
 * Shows the paid bundle stored under "assistance" and lets the user buy it or phone for help.
 * onCreate reads the bundle and sets the inactive flag before the parent onCreate. Once views are
 * bound, setupToolbar shows either the active layout with status, days and visits left, or the
 * inactive layout with the price of the first period. buyBundle buys that period for the current
 * device, refreshes status and reruns setupToolbar. openInfoPage opens the localized page whose
 * URL setupToolbar builds.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;
import ru.melritra.pandora.ui.WebActivity_;
import ru.melritra.pandora.R;

import unnamed.StringFormatter;
import unnamed.BundleStatusInteractor;
import unnamed.BuyBundleInteractor;
import com.jakewharton.rxbinding.view.RxView;

public class PandoraAssistanceActivity extends BaseActivity {
    LinearLayout activeLayout;

    ConstraintLayout inactiveLayout;

    TextView priceText;

    TextView daysLeftText;

    TextView visitsLeftText;

    TextView statusText;

    TextView callButton;

    TextView addButton;

    BuyBundleInteractor buyInteractor;

    BundleStatusInteractor statusInteractor;

    private String infoUrl;
    private PaidBundle bundle;

    @Override
    @SuppressLint("ResourceAsColor")
    public void setupToolbar()
    {
        super.setupToolbar();

        // infoUrl is set only here, so openInfoPage depends on setupToolbar having run during view
        // binding.
        infoUrl = String.format("file:///android_asset/services/assistance-info%s.html", sessionManager.getSettings().getLanguageSuffix());

        // The two layouts are set opposite each other, so exactly one is visible, chosen by the
        // bundle's active flag.
        activeLayout.setVisibility(bundle.getActive() ? View.VISIBLE : View.GONE);
        inactiveLayout.setVisibility(bundle.getActive() ? View.GONE : View.VISIBLE);

        if (bundle.getActive()) {
            statusText.setText(bundle.getStatus());

            // Days left print as a number, a space and a resource text; 12 days gives "12 "
            // followed by that text.
            daysLeftText.setText(String.format("%d %s", bundle.getDays_left(), getText(2131820828)));

            visitsLeftText.setText(String.valueOf(bundle.getVisits_left()));
        } else {
            // With no periods the price text keeps whatever the layout gave it.
            if (bundle.getPeriod().size() > 0) {
                // Value and key come from separate copies of the map in the same iteration order,
                // so both belong to the first entry; a price of 500 gives the label, ": 500 ", the
                // unit text, " / " and the period label looked up with the pattern period_%s_label
                // and that key.
                PaidBundlePeriod paidBundlePeriod = new ArrayList<>(bundle.getPeriod().values()).get(0);
                String key = new ArrayList<>(bundle.getPeriod().keySet()).get(0);
                priceText.setText(
                        String.format(
                                "%s: %d %s / %s",
                                getString(2131820813),
                                paidBundlePeriod.getPrice(),
                                getString(2131820817),
                                StringFormatter.format("period_%s_label", new Object[]{key}, getApplicationContext())
                        )
                );
            }
        }

        // Clicks pass through a CALL_PHONE permission check, and only a granted result dials the
        // number from resources directly with ACTION_CALL.
        RxView.clicks(callButton)
                .compose(activityHelper.ensure(new String[]{Manifest.permission.CALL_PHONE}))
                .subscribe(granted -> {
                    if (!granted) return;

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", getString(2131820723))));
                    startActivity(intent);
                });
    }

    public void buyBundle() {
        // Buys the first period in the map's iteration order, so the map must hold at least one
        // entry.
        PaidBundlePeriod paidBundlePeriod = new ArrayList<>(bundle.getPeriod().values()).get(0);
        buyInteractor.execute(new BuyBundleParam(paidBundlePeriod.getId(), currentDevice.getId()), (BaseResult result) -> {
            // After the purchase returns, the status is fetched again for the same device before
            // the screen is redrawn.
            statusInteractor.execute(currentDevice.getId(), user -> {
                setupToolbar();

                showSnackbar(getString(2131821344));

                // The add button is disabled and dimmed to 0.2 alpha so it cannot be tapped again
                // on this screen.
                addButton.setEnabled(false);
                addButton.setAlpha(0.2f);
            });
        });
    }

    public void openInfoPage() {
        startActivity(WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", infoUrl).putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(R.string.about_service)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PandoraApplication.getAppComponent().inject(this);

        // The bundle and the inactive flag are set before the parent onCreate, so both are in
        // place before the layout is bound and setupToolbar reads the bundle.
        bundle = sessionManager.getPaidBundles().getBundle("assistance");
        if (!bundle.getActive()) {
            inactive = true;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both interactors are unsubscribed so a late purchase or status callback does not rerun
        // setupToolbar on a destroyed screen.
        buyInteractor.unsubscribe();
        statusInteractor.unsubscribe();
    }
}
