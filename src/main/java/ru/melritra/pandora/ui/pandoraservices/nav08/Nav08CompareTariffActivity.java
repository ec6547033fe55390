/*
 * Shows a tariff list and lets the user either start an upgrade order or buy a period of the
 * session's "nav" bundle. onCreate injects the two interactors and loads the bundle from the
 * session repository. setupToolbar runs after the views are bound and builds the list, whose click
 * listener drives both paths. Position 1 stores a BundleOrder in the session and opens the offer
 * screen. Any other position opens a period dialog, buys the chosen period, refreshes bundle
 * status and closes the screen three seconds later, and onDestroy unsubscribes both interactors.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikOfertaActivity_;

import unnamed.BuyBundleInteractor;
import unnamed.BundleStatusInteractor;
import unnamed.StringFormatter;
import unnamed.TariffAdapter;
import unnamed.ThemeColors;
import unnamed.BundleOrder;

public class Nav08CompareTariffActivity extends BaseActivity {

    /**
     * Assigned from the layout by the subclass just before it calls setupToolbar, so it is null
     * until then.
     */
    protected RecyclerView recyclerView;

    /**
     * Used after a purchase to re-read bundle status for the current device; its result map is
     * ignored here.
     */
    @Inject BundleStatusInteractor settingsInteractor;
    @Inject BuyBundleInteractor buyInteractor;

    private TariffAdapter adapter;
    /**
     * Loaded in onCreate; its period map supplies both the dialog labels and, in the same
     * iteration order, the period that gets bought.
     */
    private PaidBundle selectedBundle;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The divider colour comes from the colorPrimaryDark theme attribute resolved against this
        // activity; the line is one dp thick with the default margin on each side.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, ThemeColors.resolveAttribute(R.attr.colorPrimaryDark, this)))
                .sizeResId(R.dimen.one_dp)
                .marginResId(R.dimen.margin_default, R.dimen.margin_default)
                .build());
        adapter = new TariffAdapter();
        adapter.setOnTariffClickListener(new TariffAdapter.OnTariffClickListener() {
            @Override
            public void onTariffClick(int position) {
                // Only position 1 takes the upgrade path; every other position, including 0, falls
                // through to the period purchase dialog.
                switch (position) {
                    case 1:
                        BundleOrder order = new BundleOrder();
                        order.setProduct("\u041c\u0430\u044f\u043a-SMART");
                        order.setUpgrade(true);
                        // The order goes into the session rather than into the intent, and the
                        // offer intent carries no extras.
                        sessionManager.setBundleOrder(order);
                        startActivity(PandoraSputnikOfertaActivity_.intent(Nav08CompareTariffActivity.this)
                                .get());
                        break;
                    default:
                        List<String> periods = new ArrayList<>();
                        // One label per period entry, e.g. price 300 with key "month" gives "300
                        // ", the rur string, " / ", then StringFormatter's result for
                        // period_%s_label with "month".
                        for (Map.Entry<String, PaidBundlePeriod> entry : selectedBundle.getPeriod().entrySet()) {
                            periods.add(String.format("%d %s / %s",
                                    entry.getValue().getPrice(),
                                    getString(R.string.rur),
                                    StringFormatter.format("period_%s_label",
                                            new Object[] {
                                                    entry.getKey()
                                            }, getApplicationContext())));
                        }
                        new MaterialDialog.Builder(Nav08CompareTariffActivity.this)
                                .title(getString(R.string.select_payment_period))
                                .items(periods)
                                .itemsCallbackSingleChoice(sessionManager.getSettings().getBundleSettings().getPeriodIndex(), (dialog, itemView, which, text) -> {
                                    // "which" indexes a new list built from the map's values, so
                                    // it picks the period whose label was shown at the same
                                    // position as long as the map iterates in the same order both
                                    // times.
                                    PaidBundlePeriod paidBundlePeriod = new ArrayList<>(selectedBundle.getPeriod().values())
                                            .get(which);

                                    buyInteractor.execute(new BuyBundleParam(paidBundlePeriod.getId(),
                                            currentDevice.getId()), result -> {
                                        // The status refresh is fired with an empty callback; the
                                        // snackbar and the delayed finish do not wait for it.
                                        settingsInteractor.execute(currentDevice.getId(), map -> {
                                        });
                                        showSnackbar(getString(R.string.purchase_complete));
                                        // finish is posted 3000 ms later on the main looper, so
                                        // the purchase snackbar is visible before the screen
                                        // closes.
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                            finish();
                                        }, 3000);

                                    });

                                    // Returning true accepts the selection in the single-choice
                                    // dialog.
                                    return true;
                                })
                                .positiveText(android.R.string.ok)
                                .negativeText(android.R.string.cancel)
                                .build()
                                .show();
                        break;
                }
            }

            @Override
            public void onTariffInfo(String title, String message) {
                // Shows the title and message handed over by the adapter in a cancelable dialog
                // with a single OK button.
                new MaterialDialog.Builder(Nav08CompareTariffActivity.this)
                        .title(title)
                        .content(message)
                        .cancelable(true)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees it during its own onCreate.
        creating = true;
        super.onCreate(savedInstanceState);
        // Cleared after the base onCreate has run, so any value the base class set there is
        // overwritten.
        pinRequired = false;

        // Injection and the bundle read must finish before setupToolbar; the subclass sets the
        // layout, which triggers it, only after this method returns.
        PandoraApplication.getInstance()
                .inject(this);

        selectedBundle = sessionManager.getRepository().getBundle("nav");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both interactors are unsubscribed once the base class has handled destruction.
        buyInteractor.unsubscribe();
        settingsInteractor.unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared again on each pause, after the base class's onPause has run.
        pinRequired = false;
    }
}
