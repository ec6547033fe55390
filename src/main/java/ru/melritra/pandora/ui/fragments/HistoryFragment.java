package ru.melritra.pandora.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.history.CurrentTrackActivity_;

/**
 * History page of the device; for now it opens the current track.
 */
public class HistoryFragment extends BaseFragment {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        view.findViewById(R.id.track).setOnClickListener(v -> startActivity(CurrentTrackActivity_.intent(getActivity()).get()));
        return view;
    }

    public static class Builder extends FragmentBuilder<Builder, HistoryFragment> {
        @Override
        public HistoryFragment build() {
            HistoryFragment fragment = new HistoryFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
