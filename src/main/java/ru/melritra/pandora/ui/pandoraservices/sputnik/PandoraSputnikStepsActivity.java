/*
 * A screen whose one action, wired by its subclass, opens PandoraSputnikCompareTariffActivity_; it
 * sets keepAlive true and pinRequired false before the base onCreate and clears pinRequired again
 * after each pause.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.annotation.SuppressLint;
import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;

@SuppressLint("MissingPermission")
public class PandoraSputnikStepsActivity extends BaseActivity {

    public void openCompareTariff() {
        startActivity(PandoraSputnikCompareTariffActivity_.intent(this)
                .get());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        keepAlive = true;
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }

}
