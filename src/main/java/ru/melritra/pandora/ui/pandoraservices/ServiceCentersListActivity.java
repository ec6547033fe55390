/*
 * Lists service centers from session storage in a vertical list with dividers, and filters them
 * through a search field in the toolbar. setupToolbar builds the list once the recycler view is
 * bound. onCreateOptionsMenu sets up the search view, whose text changes and submissions rebuild
 * the list from the matching centers. Every rebuild attaches a new adapter instead of updating the
 * current one, and closing the search restores the full list.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

import unnamed.CentersAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.jakewharton.rxbinding.view.RxView;
import unnamed.ThemeColors;

public class ServiceCentersListActivity extends BaseActivity {
    /**
     * Bound by ServiceCentersListActivity_ before setupToolbar runs; setupToolbar uses it without
     * a null check.
     */
    protected RecyclerView recyclerView;

    private SearchView searchView;

    /**
     * Replaced on every filter or reset, and only the latest adapter is attached to the list.
     */
    private CentersAdapter adapter;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, ThemeColors.resolveAttribute(R.attr.colorPrimary, this)))
                .sizeResId(R.dimen.divider_height)
                .marginResId(R.dimen.list_item_text_margin, R.dimen.list_item_text_margin)
                .build());

        adapter = new CentersAdapter(sessionManager.getStorage().getServiceCenters());
        recyclerView.setAdapter(adapter);
    }

    private void showCenters(List<ServiceCenter> centers) {
        adapter = new CentersAdapter(centers);
        recyclerView.setAdapter(adapter);
    }

    private void filterCenters(String query) {
        List<ServiceCenter> centers = new ArrayList<>();
        for (ServiceCenter center : sessionManager.getStorage().getServiceCenters()) {
            // Case-insensitive substring match on type or address. An empty query keeps every
            // center, because every string contains the empty string. For the query "lab", a
            // center of type "Lab" is kept.
            if (center.getType().toLowerCase().contains(query.toLowerCase())
                    || center.getAddress().toLowerCase().contains(query.toLowerCase())) {
                centers.add(center);
            }
        }

        showCenters(centers);
    }

    private void resetSearch() {
        searchView.clearFocus();
        // Passing false sets the text without submitting it. Resetting then shows the full stored
        // list again.
        searchView.setQuery("", false);
        searchView.setIconified(true);
        showCenters(sessionManager.getStorage().getServiceCenters());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_distributors_list, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.search);
        // The action view of the search item is this SearchView. It is kept in a field because
        // resetSearch needs it.
        searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the keyboard from switching to a full-screen editor in landscape.
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submission shorter than 3 characters leaves the list as the last text change
                // filtered it.
                if (query.length() >= 3) {
                    filterCenters(query);
                }
                // Returning false lets the SearchView run its default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke with no length limit, so clearing the text shows all
                // centers.
                filterCenters(newText);
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // RxView.clicks puts its own click listener on the close button, so resetSearch clears
            // the query, collapses the field and restores the list itself.
            RxView.clicks((ImageView) searchView.findViewById(R.id.search_close_btn)).subscribe(result -> resetSearch());
        }

        searchView.findViewById(R.id.search_plate).setBackgroundColor(
                ContextCompat.getColor(this, ThemeColors.resolveAttribute(R.attr.colorAccent, this)));

        // The search field starts collapsed to an icon.
        searchView.setIconified(true);

        return super.onCreateOptionsMenu(menu);
    }
}
