package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;

/**
 * The offer for an ordered tariff: the product that the session's order names, under the terms of
 * the offer.
 */
public class PandoraSputnikOfertaActivity extends BaseActivity {

    protected TextView productText;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        productText.setText(sessionManager.getBundleOrder().getProduct());
    }
}
