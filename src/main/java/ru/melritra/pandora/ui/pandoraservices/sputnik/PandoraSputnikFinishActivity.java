/*
 * Final screen of the flow: both the up arrow and back are disabled, and returnToMain leaves it.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.content.Intent;
import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.ui.MainActivity_;

public class PandoraSputnikFinishActivity extends BaseActivity {

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void returnToMain() {
        Intent intent = MainActivity_.intent(this).get();
        // CLEAR_TOP removes screens above an existing main screen, and the value 3 goes under the
        // same menu key the other screens read.
        intent.putExtra("ru.melritra.pandorattc.SELECTED_MENU_EXTRA", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The session tariff is reset before this screen finishes.
        sessionManager.setTariff(null);
        finish();
    }

    /**
     * Empty, so the back button does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.loginBypassed = true;
        this.pinRequired = false;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

}
