/*
 * Shows the paid bundle stored under "pers-man". When it is active, the screen shows its status,
 * days left and assigned manager, with actions to phone that manager or ask for a call back. When
 * it is inactive, it shows the first period's price and a buy action. The bundle is read before
 * the parent onCreate, and setupToolbar fills the views once they are bound. buyBundle purchases
 * the first period, refreshes status and reruns setupToolbar.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.Manifest;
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

public class PandoraManagerActivity extends BaseActivity {
    LinearLayout activeLayout;

    /**
     * Visible only while the bundle is inactive, always opposite to activeLayout.
     */
    ConstraintLayout contentLayout;

    TextView priceText;

    TextView daysLeftText;

    TextView statusText;

    TextView callButton;

    TextView managerNameText;

    TextView requestCallButton;

    TextView buyButton;

    BuyBundleInteractor buyInteractor;

    BundleStatusInteractor statusInteractor;

    private String infoUrl;
    private PaidBundle bundle;

    @Override
    public void setupToolbar()
    {
        super.setupToolbar();

        // infoUrl is set only here, so openInfoPage relies on setupToolbar having run.
        infoUrl = String.format("file:///android_asset/services/manager-info%s.html", sessionManager.getSettings().getLanguageSuffix());

        activeLayout.setVisibility(bundle.getActive() ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(bundle.getActive() ? View.GONE : View.VISIBLE);

        if (bundle.getActive()) {
            statusText.setText(bundle.getStatus());

            daysLeftText.setText(String.format("%d %s", bundle.getDays_left(), getText(2131820828)));

            // Without an assigned manager the name keeps its layout value, and both call actions
            // below do nothing.
            if (bundle.getManager() != null) {
                managerNameText.setText(bundle.getManager().getName());
            }
        } else {
            if (bundle.getPeriod().size() > 0) {
                PaidBundlePeriod paidBundlePeriod = new ArrayList<>(bundle.getPeriod().values()).get(0);
                String key = new ArrayList<>(bundle.getPeriod().keySet()).get(0);
                // The first entry's value and key come from two copies of the map in the same
                // order; a price of 300 prints the label, ": 300 ", the unit text, " / " and the
                // period label found from period_%s_label and that key.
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

        RxView.clicks(callButton)
                .compose(activityHelper.ensure(new String[]{Manifest.permission.CALL_PHONE}))
                .subscribe(granted -> {
                    // Dialing needs both the CALL_PHONE grant and a manager; the number is the
                    // manager's own phone.
                    if (!granted || bundle.getManager() == null) return;

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", bundle.getManager().getPhone())));
                    startActivity(intent);
                });

        RxView.clicks(requestCallButton)
                .subscribe(view -> {
                    if (bundle.getManager() == null) return;

                    // The call-back screen receives the bundle's active id under the
                    // BUNDLE_ID_EXTRA key.
                    startActivity(
                            new Intent(getBaseContext(), RequestCallActivity_.class)
                                    .putExtra("ru.melritra.pandorattc.BUNDLE_ID_EXTRA", bundle.getActive_id())
                    );
                });
    }

    public void buyBundle() {
        // The first period in map iteration order is bought, so the map must hold at least one
        // entry.
        PaidBundlePeriod paidBundlePeriod = new ArrayList<>(bundle.getPeriod().values()).get(0);
        buyInteractor.execute(new BuyBundleParam(paidBundlePeriod.getId(), currentDevice.getId()), (BaseResult result) -> {
            // Status is fetched again for the same device before setupToolbar redraws both
            // layouts.
            statusInteractor.execute(currentDevice.getId(), user -> {
                setupToolbar();
                showSnackbar(getString(2131821344));
                // The buy button is disabled and dimmed so it cannot be tapped again on this
                // screen.
                buyButton.setEnabled(false);
                buyButton.setAlpha(0.2f);
            });
        });
    }

    public void openInfoPage() {
        // Opens the in-app web screen with infoUrl and a translated title under the URI and title
        // extra keys.
        startActivity(WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", infoUrl).putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(R.string.about_service)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PandoraApplication.getAppComponent().inject(this);

        // Reading the bundle before the parent onCreate makes the inactive flag and the bundle
        // available before views are bound.
        bundle = sessionManager.getPaidBundles().getBundle("pers-man");
        if (!bundle.getActive()) {
            inactive = true;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing both interactors keeps a late purchase or status callback from redrawing a
        // destroyed screen.
        buyInteractor.unsubscribe();
        statusInteractor.unsubscribe();
    }
}
