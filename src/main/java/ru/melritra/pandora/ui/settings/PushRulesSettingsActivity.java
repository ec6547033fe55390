/*
 * Shows the push rules of the current device as a list and saves the chosen ones. setupToolbar
 * runs once the list view is bound; it sets the layout and divider, shows the progress dialog and
 * asks rulesLoader for the device's rules. The load callback builds a RulesAdapter from the fixed
 * id list plus the results. saveRules sends the adapter's selected ids through rulesApi, then
 * reloads and rebuilds the adapter the same way before showing a snackbar. onCreate must run
 * first, since it creates the dialog and runs the component injection.
 */
package ru.melritra.pandora.ui.settings;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.RulesResult;
import ru.melritra.pandora.R;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import timber.log.Timber;
import unnamed.RulesAdapter;
import unnamed.RulesApi;
import unnamed.RulesLoader;
import unnamed.ThemeColors;

public class PushRulesSettingsActivity extends BaseActivity {

    RecyclerView rulesList;
    RulesApi rulesApi;
    RulesLoader rulesLoader;

    private ProgressDialog progressDialog;
    private RulesAdapter adapter;

    // Ids of the rules shown in the list, in display order.
    private List<Long> getRuleIds() {
        // Builds a new list on each call, 21 ids; the order is not numeric, as 37 comes before 32
        // and 33, and 18 and 20 to 31 are left out.
        List<Long> list = new ArrayList<>();

        list.add(1L);
        list.add(2L);
        list.add(3L);
        list.add(4L);
        list.add(5L);
        list.add(6L);
        list.add(7L);
        list.add(8L);
        list.add(9L);
        list.add(10L);
        list.add(11L);
        list.add(12L);
        list.add(13L);
        list.add(14L);
        list.add(15L);
        list.add(16L);
        list.add(17L);
        list.add(19L);
        list.add(37L);
        list.add(32L);
        list.add(33L);

        return list;
    }

    /**
     * Each call adds another divider decoration and starts a new load, so running it again stacks
     * decorations and reloads the rules.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rulesList.setLayoutManager(layoutManager);

        rulesList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(androidx.core.content.ContextCompat.getColor(this, ThemeColors.resolve(R.attr.colorGeoZoneStroke, this)))
                        .sizeResId(R.dimen.divider_size)
                        .marginResId(R.dimen.divider_margin, R.dimen.divider_margin)
                        .build()
        );

        progressDialog.show();
        // adapter stays null until this callback runs, so saveRules before the first load finishes
        // fails on adapter.getSelectedIds(); that exception is caught there and the dialog is
        // dismissed.
        rulesLoader.load(currentDevice.getId(), rulesResults -> {
            progressDialog.dismiss();
            adapter = new RulesAdapter(getRuleIds(), rulesResults);
            rulesList.setAdapter(adapter);
        });
    }

    /**
     * The dialog was made non-cancelable in onCreate, so it is hidden here when an error is
     * reported; otherwise the user could not close it.
     */
    @Override
    public void onErrorPrepared() {
        super.onErrorPrepared();
        progressDialog.dismiss();
    }

    void saveRules() {
        // The try only covers exceptions thrown while the save is being started; failures inside
        // the callbacks are not caught here.
        try {
            progressDialog.show();

            rulesApi.save(new RulesResult(currentDevice.getId(), adapter.getSelectedIds()), result -> {
                // Reloading after the save shows the rules as stored rather than as edited, and
                // the dialog stays up until that reload returns.
                rulesLoader.load(currentDevice.getId(), rulesResults -> {
                    adapter = new RulesAdapter(getRuleIds(), rulesResults);
                    rulesList.setAdapter(adapter);
                    progressDialog.dismiss();
                    showSnackbar(getString(2131820728));
                });
            });

        } catch (Exception e) {
            Timber.e(e, null);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so it exists before setupToolbar, which the generated subclass reaches only
        // after this onCreate returns.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(2131821374));

        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids leaving the dialog attached to a window that is being destroyed.
        progressDialog.dismiss();
        rulesApi.unsubscribe();
        rulesLoader.unsubscribe();
    }
}
