/*
 * Shows installed apps that can be launched, each checked if its package is in the saved
 * selection. It writes the checked packages back into the settings and persists them when the
 * activity is destroyed. The list is reloaded on every resume.
 */
package ru.melritra.pandora.ui.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;

import unnamed.AppItem;
import unnamed.AppsAdapter;

public class AppNotificationsActivity extends BaseActivity {

    protected ListView listView;

    private AppsAdapter adapter;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The adapter exists only after setupToolbar has run. loadInstalledApps, onPause and
        // onDestroy all read it, so they depend on that call having happened first.
        adapter = new AppsAdapter(this);
        listView.setAdapter(adapter);
    }

    public void loadInstalledApps() {
        adapter.clear();

        PackageManager packageManager = this.getPackageManager();
        List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List<AppItem> appItems = new LinkedList<>();
        for (ApplicationInfo appInfo : appInfos) {
            // Apps without a launch intent are skipped. An app counts as checked if its package
            // name is in the current selection list.
            if (packageManager.getLaunchIntentForPackage(appInfo.packageName) != null)
                appItems.add(new AppItem(sessionManager.getSettings().getSelectedPackages().contains(appInfo.packageName), appInfo));
        }
        adapter.addAll(appItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy() ;
        // Rebuilds the selection from the adapter rows and then saves it. Example: with three rows
        // and only the second checked, the list becomes that single package name.
        sessionManager.getSettings().setSelectedPackages(new ArrayList<String>());
        for(int i=0;i<adapter.getCount();i++)
            if(adapter.getItem(i).isSelected())
                sessionManager.getSettings().getSelectedPackages().add(adapter.getItem(i).getInfo().packageName);
        sessionManager.getSettings().save();
    }

    /**
     * Keeps the packages checked so far in the selection, so the reload on resume shows them.
     */
    @Override
    public void onPause() {
        super.onPause();
        sessionManager.getSettings().setSelectedPackages(new ArrayList<String>());
        for(int i=0;i<adapter.getCount();i++)
            if(adapter.getItem(i).isSelected())
                sessionManager.getSettings().getSelectedPackages().add(adapter.getItem(i).getInfo().packageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInstalledApps();
    }
}
