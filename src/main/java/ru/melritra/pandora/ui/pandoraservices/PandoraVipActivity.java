/*
 * Shows the state of the paid bundle stored under the key "vip" and lets the user buy a 3-month,
 * 6-month or yearly period, or reach support. onCreate reads the bundle from the session manager
 * before the base activity is created. setupToolbar runs once views are bound by the subclass, and
 * shows either the active layout with its counters or the inactive layout with prices. Each buy
 * method sends a purchase through bundleInteractor, then a status request through
 * accountInteractor, and only then re-renders and disables the buy buttons. The dialog methods ask
 * for CALL_PHONE before dialing, or open RequestCallActivity_ for a call-back request.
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

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;
import ru.melritra.pandora.ui.WebActivity_;

import rx.schedulers.Schedulers;

import unnamed.BundleStatusInteractor;
import unnamed.BuyBundleInteractor;
import com.afollestad.materialdialogs.MaterialDialog;

public class PandoraVipActivity extends BaseActivity {

    /**
     * Disabled and faded to 0.2 alpha once a purchase and the status request after it both
     * complete.
     */
    LinearLayout buyButtonLayout;

    ConstraintLayout inactiveLayout;

    LinearLayout activeLayout;

    TextView daysLeftView;

    TextView smsLeftView;

    TextView daysLeftCaptionView;

    TextView smsLeftCaptionView;

    TextView statusView;

    TextView price3MonthView;

    TextView price6MonthView;

    TextView priceYearView;

    TextView savings6MonthView;

    TextView savingsYearView;

    /**
     * Read once in onCreate; rendering and every purchase take their periods from its map, keyed
     * "3month", "6month" and "year".
     */
    private PaidBundle vipBundle;
    /**
     * Built in setupToolbar, so showStateInfo depends on setupToolbar having already run.
     */
    private String stateInfoUrl;

    /**
     * Sends the purchase; its result callback starts the accountInteractor status request.
     */
    BuyBundleInteractor bundleInteractor;

    BundleStatusInteractor accountInteractor;

    /**
     * The base setup runs first; then exactly one of the two layouts is made visible, chosen by
     * getActive.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // The language suffix from the settings is inserted just before ".html", so each language
        // can have its own asset page.
        stateInfoUrl = String.format("file:///android_asset/services/vip-state-info%s.html", sessionManager.getSettings().getLanguageSuffix());

        inactiveLayout.setVisibility(vipBundle.getActive() ? View.GONE : View.VISIBLE);
        activeLayout.setVisibility(vipBundle.getActive() ? View.VISIBLE :View.GONE);

        if (vipBundle.getActive()) {
            statusView.setText(vipBundle.getStatus());
            // The four counter and caption views show only while the state equals "work"; any
            // other state hides all of them, and getState must be non-null because equals is
            // called on it.
            daysLeftView.setVisibility(vipBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            daysLeftCaptionView.setVisibility(vipBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            smsLeftView.setVisibility(vipBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            smsLeftCaptionView.setVisibility(vipBundle.getState().equals("work") ? View.VISIBLE : View.GONE);
            if (vipBundle.getActive()) {
                statusView.setText(vipBundle.getStatus());
                // A null count shows the not-available text instead; for example, 12 days left
                // renders as "12 " followed by the days word.
                daysLeftView.setText(vipBundle.getDays_left() != null ? String.format("%d %s", vipBundle.getDays_left(), getText(R.string.general_text_days)) : getString(R.string.general_text_not_available));
                smsLeftView.setText(vipBundle.getSms_left() != null ? String.valueOf(vipBundle.getSms_left()) : getString(R.string.general_text_not_available));
            }
        } else {
            // Prices are filled only when the period map is non-empty, and then all three keys are
            // read, so the code expects each of them to be present.
            if (vipBundle.getPeriod().size() > 0) {
                PaidBundlePeriod period3Month = vipBundle.getPeriod().get("3month");
                PaidBundlePeriod period6Month = vipBundle.getPeriod().get("6month");
                PaidBundlePeriod periodYear = vipBundle.getPeriod().get("year");
                // %d needs getPrice to return an integral value; for example, a price of 1500
                // renders as "1500 " followed by the rubles word.
                price3MonthView.setText(String.format("%d %s", period3Month.getPrice(), getString(R.string.general_text_rubles)));
                price6MonthView.setText(String.format("%d %s", period6Month.getPrice(), getString(R.string.general_text_rubles)));
                priceYearView.setText(String.format("%d %s", periodYear.getPrice(), getString(R.string.general_text_rubles)));
                // savings compared with buying the 3-month period repeatedly
                savings6MonthView.setText(String.format("ВЫГОДА: %d %s", period3Month.getPrice() * 2 - period6Month.getPrice(), getString(R.string.general_text_rubles)));
                // Worked example: with prices of 1500 for 3 months, 2800 for 6 months and 5000 for
                // a year, the 6-month savings are 1500*2 - 2800 = 200 and the year savings are
                // 1500*4 - 5000 = 1000.
                savingsYearView.setText(String.format("ВЫГОДА: %d %s", period3Month.getPrice() * 4 - periodYear.getPrice(), getString(R.string.general_text_rubles)));
            }
        }
    }

    /**
     * The purchase uses the id of the "3month" period and the current user's id parsed into a
     * Long; the screen updates only after both the purchase and the following status request
     * return.
     */
    public void buy3Month() {
        final PaidBundlePeriod period3Month = vipBundle.getPeriod().get("3month");
        bundleInteractor.execute(new BuyBundleParam(period3Month.getId(), Long.valueOf(currentUser.getId())),
                result -> accountInteractor.execute(Long.valueOf(currentUser.getId()), map -> {
                    // Re-renders from the vipBundle this activity holds.
                    setupToolbar();
                    showSnackbar(getString(R.string.pandora_vip_request_send));
                    buyButtonLayout.setEnabled(false);
                    buyButtonLayout.setAlpha(0.2f);
                }));
    }

    /**
     * Same chain as buy3Month, using the "6month" period id.
     */
    public void buy6Month() {
        final PaidBundlePeriod period6Month = vipBundle.getPeriod().get("6month");
        bundleInteractor.execute(new BuyBundleParam(period6Month.getId(), Long.valueOf(currentUser.getId())),
                result -> accountInteractor.execute(Long.valueOf(currentUser.getId()), map -> {
                    setupToolbar();
                    showSnackbar(getString(R.string.pandora_vip_request_send));
                    buyButtonLayout.setEnabled(false);
                    buyButtonLayout.setAlpha(0.2f);
                }));
    }

    /**
     * Same chain as buy3Month, using the "year" period id.
     */
    public void buyYear() {
        final PaidBundlePeriod periodYear = vipBundle.getPeriod().get("year");
        bundleInteractor.execute(new BuyBundleParam(periodYear.getId(), Long.valueOf(currentUser.getId())),
                result -> accountInteractor.execute(Long.valueOf(currentUser.getId()), map -> {
                    setupToolbar();
                    showSnackbar(getString(R.string.pandora_vip_request_send));
                    buyButtonLayout.setEnabled(false);
                    buyButtonLayout.setAlpha(0.2f);
                }));
    }

    /**
     * Injection must come first, because sessionManager is read immediately below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PandoraApplication.getAppComponent().inject(this);

        // An inactive bundle switches the base activity into limitedMode.
        vipBundle = sessionManager.getPaidBundles().getBundle("vip");
        // must be set before the base activity is created
        if (!vipBundle.getActive()) limitedMode = true;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Both interactors used by the purchase chain are unsubscribed after the base teardown.
        super.onDestroy();
        bundleInteractor.unsubscribe();
        accountInteractor.unsubscribe();
    }

    public void showStateInfo() {
        // The extras give the web screen the localized page URI and the information button's
        // title.
        startActivity(WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", stateInfoUrl).putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(R.string.pandora_information_button)));
    }

    /**
     * Each of the three items asks for CALL_PHONE and dials its own fixed number only when the
     * request result is true; a denial returns without calling.
     */
    public void showCallDialog() {
        final CharSequence[] contacts = {getString(R.string.general_text_call_central_office), getString(R.string.general_text_call_tech_support), getString(R.string.general_text_call_west_region)};
        new MaterialDialog.Builder(this)
                .items(contacts)
                .itemsCallback((dialog, itemView, which, text) -> {
                    // which is the tapped item's index in contacts: 0, 1 or 2, in the order the
                    // array lists them.
                    if (which == 0)
                        activityHelper.request(new String[]{Manifest.permission.CALL_PHONE}).observeOn(Schedulers.computation()).subscribe(result -> {
                            if (!result) return;
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+70000000001")));
                        });
                    else if (which == 1)
                        activityHelper.request(new String[]{Manifest.permission.CALL_PHONE}).observeOn(Schedulers.computation()).subscribe(result -> {
                            if (!result) return;
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+70000000002")));
                        });
                    else if (which == 2)
                        activityHelper.request(new String[]{Manifest.permission.CALL_PHONE}).observeOn(Schedulers.computation()).subscribe(result -> {
                            if (!result) return;
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+70000000003")));
                        });
                })
                .negativeText(android.R.string.cancel)
                .build().show();
    }

    /**
     * Item 0 dials the number held in the contacts_phone_west_region resource once permission is
     * granted; item 1 opens the call-back form, passing a preset comment and the bundle's active
     * id.
     */
    public void showContactDialog() {
        final CharSequence[] contacts = {getString(R.string.general_text_call), getString(R.string.general_text_ask_to_call)};
        new MaterialDialog.Builder(this)
                .items(contacts)
                .itemsCallback((dialog, itemView, which, text) -> {
                    if (which == 0)
                        activityHelper.request(new String[]{Manifest.permission.CALL_PHONE}).observeOn(Schedulers.computation()).subscribe(result -> {
                            if (!result) return;
                            // The resource text is wrapped as "tel:" plus the number to form the
                            // call URI.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", getString(R.string.contacts_phone_west_region)))));
                        });
                    else if (which == 1)
                        startActivity(new Intent(getBaseContext(), RequestCallActivity_.class)
                                .putExtra(RequestCallActivity_.COMMENT_EXTRA, getString(R.string.pandora_vip_request_call_message))
                                .putExtra(RequestCallActivity_.BUNDLE_ID_EXTRA, vipBundle.getActive_id()));
                })
                .negativeText(android.R.string.cancel)
                .build().show();
    }

}
