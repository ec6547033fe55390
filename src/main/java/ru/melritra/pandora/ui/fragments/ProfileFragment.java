/*
 * Builds the profile page from the fragment_profile layout. The name view shows the login of the
 * current session. Three buttons start the profile, SOS phones and settings screens from the
 * hosting activity, and the logout button hands over to the host's exitToLogin with false.
 * Instances come from builder(), whose Builder puts its collected arguments on the new fragment.
 */
package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.ProfileActivity_;
import ru.melritra.pandora.ui.SosPhonesActivity_;
import ru.melritra.pandora.ui.settings.ApplicationSettingsActivity_;

/**
 * Profile page: the account's login, the profile and SOS phone screens, the app's settings and a
 * button that logs out.
 */
public class ProfileFragment extends BaseFragment {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ((TextView) view.findViewById(R.id.name)).setText(PandoraApplication.getSessionManager().getCredentials().getLogin());
        view.findViewById(R.id.editProfile).setOnClickListener(v -> startActivity(ProfileActivity_.intent(getActivity()).get()));
        view.findViewById(R.id.sosPhones).setOnClickListener(v -> startActivity(SosPhonesActivity_.intent(getActivity()).get()));
        // The cast needs the hosting activity to be a BaseActivity; under any other host the click
        // throws ClassCastException.
        view.findViewById(R.id.logout).setOnClickListener(v -> ((BaseActivity) getActivity()).exitToLogin(false));
        view.findViewById(R.id.appSettings).setOnClickListener(v -> startActivity(ApplicationSettingsActivity_.intent(getActivity()).get()));
        return view;
    }

    public static class Builder extends FragmentBuilder<Builder, ProfileFragment> {
        @Override
        public ProfileFragment build() {
            ProfileFragment fragment = new ProfileFragment();
            // args is the bundle the FragmentBuilder collected, so any argument set on the builder
            // reaches the fragment only through this line.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
