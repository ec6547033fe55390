package ru.melritra.pandora.ui.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.WebActivity_;

/**
 * About page: the app's name and version, and the help pages in WebActivity_.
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
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) view.findViewById(R.id.version)).setText(getString(R.string.app_name) + " " + version);
        view.findViewById(R.id.help).setOnClickListener(v -> startActivity(WebActivity_.intent(this).get()
                .putExtra(PandoraConstants.URI_EXTRA, getString(R.string.help_url))
                .putExtra(PandoraConstants.TITLE_EXTRA, getString(R.string.menu_help))));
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
