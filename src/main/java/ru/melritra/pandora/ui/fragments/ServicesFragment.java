package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.R;

/**
 * Page of the paid services; none of their screens is in this build, so it says so.
 */
public class ServicesFragment extends BaseFragment {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_services, container, false);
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
