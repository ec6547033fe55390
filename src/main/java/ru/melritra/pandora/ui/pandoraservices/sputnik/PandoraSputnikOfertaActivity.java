package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;

/**
 * The offer for an ordered tariff: the product that the session's order names, under the terms of
 * the offer; accepting it goes on to the client's documents, starting with the client card.
 */
public class PandoraSputnikOfertaActivity extends BaseActivity {

    protected TextView productText;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        productText.setText(sessionManager.getBundleOrder().getProduct());
    }

    protected void accept() {
        startActivity(PandoraSputnikClientCardActivity_.intent(this).get());
    }
}
