/*
 * Builds the About page. It inflates the layout, writes the app name followed by the installed
 * version name, and on first creation places a HelpListFragment in the help list container. The
 * Builder creates an instance that carries the builder's arguments.
 */
package ru.melritra.pandora.ui.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.R;

/**
 * About page: the app's name and version over the help list.
 */
public class AboutFragment extends BaseFragment {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        String version;
        try {
            // Reads the version name of this app's own package. If the package can't be found, the
            // version becomes the empty string.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) view.findViewById(R.id.version)).setText(getString(R.string.app_name) + (version != null ? " " + version : ""));
        // Only on first creation: after a recreate, the child fragment manager restores the help
        // list itself, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.helpList, new HelpListFragment()).commit();
        }
        return view;
    }

    public static class Builder extends FragmentBuilder<Builder, AboutFragment> {
        @Override
        public AboutFragment build() {
            AboutFragment fragment = new AboutFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
