package ru.melritra.pandora;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import unnamed.BusProvider;

/**
 * Base of the app's fragments: the application (and through it the data store) and the bus,
 * registered while the fragment is resumed.
 */
public class BaseFragment extends Fragment {

    protected PandoraApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = PandoraApplication.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
