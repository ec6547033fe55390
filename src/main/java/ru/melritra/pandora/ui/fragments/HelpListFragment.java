/*
 * Builds the help screen as a single list in code. Each entry holds an icon, a title and an intent
 * that is started when it is tapped. The adapter is created in onCreate and the list view in
 * onCreateView; onViewCreated then fills the adapter. The entries depend on the current device: a
 * "nav8" device with stored navigation data gets one manual page, and every other device gets four
 * web pages. An external terms page is added in both cases.
 */
package ru.melritra.pandora.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.ui.WebActivity_;
import ru.melritra.pandora.R;

import unnamed.HelpItem;
import unnamed.HelpListAdapter;
import unnamed.ThemeUtils;

public class HelpListFragment extends BaseFragment {
    protected ListView listView;
    private HelpListAdapter adapter;

    /**
     * The adapter is attached before items are added, so the single notifyDataSetChanged at the
     * end shows the whole list.
     */
    public void buildHelpItems() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(adapter.getItem(position).getIntent()));
        // Needs a current device; its type is compared through the constant, so a null type takes
        // the else branch.
        Device device = application.getDataStore().getCurrentDevice();
        // A "nav8" device whose id has navigation data gets a single manual entry that opens a
        // page bundled in the app's assets.
        if ("nav8".equals(device.getType()) && application.getDataStore().getNavData().containsKey(device.getId())) {
            adapter.add(new HelpItem(ThemeUtils.resolveAttr(2130969048, getContext()),
                    R.string.help_manual, null, WebActivity_.intent(this).get()
                    .putExtra("ru.melritra.pandorattc.URI_EXTRA", "file:///android_asset/help_ru/nav-help-gsm-commands.html")
                    .putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(2131821094))));
        } else {
            // Each of the four entries opens WebActivity with a URL and a title read from string
            // resources.
            adapter.add(new HelpItem(ThemeUtils.resolveAttr(2130969048, getContext()),
                    2131821094, null,
                    WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", getString(R.string.help_manual_url))
                            .putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(2131821094))));
            adapter.add(new HelpItem(ThemeUtils.resolveAttr(2130969049, getContext()),
                    2131821118, null,
                    WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", getString(R.string.help_license_url))
                            .putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(2131821118))));
            adapter.add(new HelpItem(ThemeUtils.resolveAttr(2130969050, getContext()),
                    2131821380, null,
                    WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", getString(R.string.help_privacy_url))
                            .putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(2131821380))));
            adapter.add(new HelpItem(ThemeUtils.resolveAttr(2130969051, getContext()),
                    2131821472, null,
                    WebActivity_.intent(this).get().putExtra("ru.melritra.pandorattc.URI_EXTRA", getString(R.string.help_support_url))
                            .putExtra("ru.melritra.pandorattc.TITLE_EXTRA", getString(2131821472))));
        }

        // Added in both branches. Icon -1 is passed as given, and the intent opens the page with
        // ACTION_VIEW instead of WebActivity.
        adapter.add(new HelpItem(-1, 2131821512, null, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://yandex.ru/legal/maps_termsofuse"))));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because buildHelpItems fills this adapter when the view
        // is created.
        adapter = new HelpListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is this one ListView; no layout file is inflated.
        listView = new ListView(getContext());
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildHelpItems();
    }
}
