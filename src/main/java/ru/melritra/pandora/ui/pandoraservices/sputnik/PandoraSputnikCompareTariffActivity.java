/*
 * Shows the tariff comparison list and opens the Oferta screen for the chosen tariff. Once views
 * are injected, setupToolbar builds a vertical RecyclerView with themed dividers and a
 * TariffAdapter. A click on a tariff creates a Tariff named by its list position, stores it in the
 * session and starts the next screen. An info tap only shows a dialog.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;

import unnamed.ThemeColors;
import unnamed.Tariff;
import unnamed.TariffAdapter;

public class PandoraSputnikCompareTariffActivity extends BaseActivity {

    protected RecyclerView tariffList;

    private TariffAdapter tariffAdapter;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        tariffList.setLayoutManager(layoutManager);
        // The divider colour goes from the theme attribute to a colour resource id and then to a
        // colour, with the same margin on both ends.
        tariffList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, ThemeColors.resolveAttr(R.attr.colorGeoZoneStroke, this)))
                .sizeResId(R.dimen.divider_size)
                .marginResId(R.dimen.divider_margin, R.dimen.divider_margin)
                .build());

        // No tariff data is passed in here; the adapter supplies its own rows.
        tariffAdapter = new TariffAdapter();
        tariffAdapter.setOnTariffClickListener(new TariffAdapter.OnTariffClickListener() {

            @Override
            public void onTariffClick(final int position) {
                final Tariff tariff = new Tariff();
                // Position 0 gets the base name and any other position the VIP name, so positions
                // 1 and 2 both yield the VIP tariff.
                tariff.setName(position == 0 ? "Pandora-СПУТНИК" : "Pandora-СПУТНИК VIP");
                // A fresh Tariff carrying only a name replaces the session's tariff; the finish
                // screen later resets it to null.
                sessionManager.setTariff(tariff);
                startActivity(PandoraSputnikOfertaActivity_.intent(PandoraSputnikCompareTariffActivity.this).get());
            }

            @Override
            public void onTariffInfo(final String title, final String text) {
                // Cancelable by back or an outside tap as well as by OK, and it changes no state.
                new MaterialDialog
                        .Builder(PandoraSputnikCompareTariffActivity.this)
                        .title(title)
                        .content(text)
                        .cancelable(true)
                        .positiveText(android.R.string.ok)
                        .show();
            }

        });
        tariffList.setAdapter(tariffAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it holds during the base onCreate, while pinRequired is
        // cleared after it.
        this.loginBypassed = true;
        super.onCreate(savedInstanceState);
        pinRequired = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared after the base onPause on each pause, keeping the value set in onCreate.
        pinRequired = false;
    }

}
