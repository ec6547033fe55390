package ru.melritra.pandora.ui.pandoraservices;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.PaidBundlePeriod;

import unnamed.BundleStatusInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.StringFormatter;

/**
 * Shows the "roaming" paid bundle: its status and days left when it is active; otherwise the price
 * of a day and the period to buy, whose first and last day the user picks (the date listeners keep
 * it starting a day from now and lasting three days or more).
 */
public class PandoraRoamingActivity extends BaseActivity {

    View activeLayout;

    View inactiveLayout;

    TextView statusText;

    TextView daysLeftText;

    TextView priceText;

    TextView startDateText;

    TextView endDateText;

    TextView buyButton;

    BuyBundleInteractor buyInteractor;

    BundleStatusInteractor statusInteractor;

    Calendar startDate;

    Calendar endDate;

    private PaidBundle bundle;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        activeLayout.setVisibility(bundle.getActive() ? View.VISIBLE : View.GONE);
        inactiveLayout.setVisibility(bundle.getActive() ? View.GONE : View.VISIBLE);
        statusText.setText(bundle.getStatus());
        daysLeftText.setText(String.format("%d %s", bundle.getDays_left(), getText(R.string.rest_days)));

        String key = new ArrayList<>(bundle.getPeriod().keySet()).get(0);
        priceText.setText(String.format("%s: %d %s / %s", getString(R.string.price),
                bundle.getPeriod().get(key).getPrice(), getString(R.string.rur),
                StringFormatter.format("period_%s_label", new Object[]{key}, getApplicationContext())));
        updateDatesSelector();
    }

    /**
     * Shows the chosen first and last day.
     */
    void updateDatesSelector() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        startDateText.setText(format.format(startDate.getTime()));
        endDateText.setText(format.format(endDate.getTime()));
    }

    public void pickStartDate() {
        new DatePickerDialog(this, new RoamingStartDateListener(this), startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void pickEndDate() {
        new DatePickerDialog(this, new RoamingEndDateListener(this), endDate.get(Calendar.YEAR),
                endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Buys the chosen period at the price of a day; after the purchase the status is reloaded
     * before the screen is redrawn, and the button is disabled so it cannot send a second one.
     */
    public void buyBundle() {
        PaidBundlePeriod period = new ArrayList<>(bundle.getPeriod().values()).get(0);
        BuyBundleParam param = new BuyBundleParam(period.getId(), currentDevice.getId());
        param.setStart(TimeUnit.MILLISECONDS.toSeconds(startDate.getTimeInMillis()));
        param.setEnd(TimeUnit.MILLISECONDS.toSeconds(endDate.getTimeInMillis()));
        buyInteractor.execute(param, result -> statusInteractor.execute(currentDevice.getId(), bundles -> {
            setupToolbar();
            showSnackbar(getString(R.string.purchase_complete));
            buyButton.setEnabled(false);
            buyButton.setAlpha(0.2f);
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PandoraApplication.getAppComponent().inject(this);

        // Read before super.onCreate, because setupToolbar reads it.
        bundle = sessionManager.getPaidBundles().getBundle("roaming");
        // The shortest period the date listeners allow: from a day from now, for three days.
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_MONTH, 1);
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DAY_OF_MONTH, 3);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        buyInteractor.unsubscribe();
        statusInteractor.unsubscribe();
    }
}
