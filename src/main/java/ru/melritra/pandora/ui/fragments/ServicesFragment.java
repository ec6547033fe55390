/*
 * Shows the services page as a plain list kept in two parallel parts. `rows` holds each row's key
 * and the adapter holds its title at the same position, so a click at position n starts
 * screen(rows.get(n)). onCreateView shows the fixed rows at once, then asks the status interactor
 * for the current device's bundles and rebuilds the list when they arrive. onDestroyView
 * unsubscribes that request.
 */
package ru.melritra.pandora.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingActivity_;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipActivity_;
import ru.melritra.pandora.ui.pandoraservices.insurance.PandoraInsuranceCarParametersActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavSmartActivity_;
import ru.melritra.pandora.ui.pandoraservices.senddocs.PandoraSendDocsActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikStepsActivity_;
import unnamed.BundleStatusInteractor;

/**
 * Page of the paid services: topping up the balance, the requests with documents (sending
 * documents, an insurance request, the sputnik subscription), then each paid bundle that the
 * server gives for the current device and the account (the NAV tariff also with its comparison),
 * each row opening its screen.
 */
public class ServicesFragment extends BaseFragment {

    /**
     * These row keys share one switch in screen() with the bundle keys from the server
     * ("assistance", "nav" and so on), so each must differ from every bundle key or the two rows
     * would open the same screen.
     */
    private static final String BALANCE = "balance";
    private static final String NAV_TARIFFS = "nav-tariffs";
    private static final String DOCUMENTS = "documents";
    private static final String INSURANCE = "insurance";
    private static final String SUBSCRIPTION = "subscription";

    private final BundleStatusInteractor statusInteractor = new BundleStatusInteractor();
    /**
     * At index i this holds the key of the title at adapter position i; add() is the only place
     * either side grows, which keeps the two aligned.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Created in onCreateView, so show() and add() may run only after the view exists.
     */
    private ArrayAdapter<String> adapter;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.list);
        list.setAdapter(adapter);
        // Every key that reaches rows has a screen: the fixed ones and nav-tariffs are cases in
        // screen(), and show() adds a bundle key only when screen() is not null.
        list.setOnItemClickListener((parent, row, position, id) -> startActivity(screen(rows.get(position))));
        // An empty map adds only the four fixed rows, so the page has content while the status
        // request runs.
        show(Collections.emptyMap());
        // The result replaces every row, so the fixed rows are not duplicated. Bundle rows appear
        // in the iteration order of the returned map.
        statusInteractor.execute(PandoraApplication.getSessionManager().getCurrentDevice().getId(),
                result -> show(result.getBundles()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the pending request keeps its callback from rebuilding rows for a view that is
        // gone.
        statusInteractor.unsubscribe();
    }

    /**
     * Both lists are cleared before they are refilled. For example, bundles {"vip", "nav", "x"}
     * give balance, documents, insurance, subscription, vip, nav and nav-tariffs, while "x" is
     * skipped because screen("x") returns null.
     */
    private void show(Map<String, PaidBundle> bundles) {
        rows.clear();
        adapter.clear();
        add(BALANCE, getString(R.string.add_balance));
        add(DOCUMENTS, getString(R.string.send_documents));
        add(INSURANCE, getString(R.string.insurance_request));
        add(SUBSCRIPTION, getString(R.string.sputnik_subscription));
        for (Map.Entry<String, PaidBundle> bundle : bundles.entrySet()) {
            // screen() builds an Intent here only to test whether the key is known; that Intent is
            // then discarded.
            if (screen(bundle.getKey()) != null) {
                add(bundle.getKey(), bundle.getValue().getName());
            }
            // This test is separate from the screen test, so the comparison row comes right after
            // the "nav" row within the same loop pass.
            if ("nav".equals(bundle.getKey())) {
                add(NAV_TARIFFS, getString(R.string.compare_tariffs));
            }
        }
    }

    private void add(String row, String title) {
        rows.add(row);
        adapter.add(title);
    }

    /** The screen of a row, or null for a bundle that has none. */
    private Intent screen(String row) {
        // The constants and the literal bundle keys are cases of one string switch; any unknown
        // key falls through to null.
        switch (row) {
            case BALANCE:
                return AddBalanceActivity_.intent(this).get();
            case DOCUMENTS:
                return PandoraSendDocsActivity_.intent(this).get();
            case INSURANCE:
                return new PandoraInsuranceCarParametersActivity_.IntentBuilder(this).get();
            case SUBSCRIPTION:
                return new PandoraSputnikStepsActivity_.Builder(this).get();
            case "assistance":
                return PandoraAssistanceActivity_.intent(this).get();
            case "pers-man":
                return PandoraManagerActivity_.intent(this).get();
            case "roaming":
                return PandoraRoamingActivity_.intent(this).get();
            case "vip":
                return PandoraVipActivity_.intent(this).get();
            case "nav":
                return PandoraNavActivity_.intent(this).get();
            case "nav-smart":
                return PandoraNavSmartActivity_.intent(this).get();
            case NAV_TARIFFS:
                return Nav08CompareTariffActivity_.intent(this).get();
            default:
                return null;
        }
    }

    public static class Builder extends FragmentBuilder<Builder, ServicesFragment> {
        @Override
        public ServicesFragment build() {
            ServicesFragment fragment = new ServicesFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
