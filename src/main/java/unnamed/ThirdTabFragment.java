/*
 * Inflates the Bluetooth settings page and ties its hide-Bluetooth switch to the session manager's
 * stored flag. A tap on the smart watch entry opens the watch settings screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.smartwatch.SmartWatchSettingsActivity_;

/**
 * The app settings' Bluetooth page: whether the device list leaves out the Bluetooth alarms, and
 * the smart watch's settings.
 */
public class ThirdTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_third_tab, container, false);
        SessionManager sessionManager = PandoraApplication.getSessionManager();
        // Gives bindSwitch the switch id, the flag as it is stored now and the setter that stores
        // a new value.
        FirstTabFragment.bindSwitch(page, R.id.hideBluetooth, sessionManager.isBluetoothHidden(), sessionManager::setBluetoothHidden);
        page.findViewById(R.id.smartWatch).setOnClickListener(v -> startActivity(SmartWatchSettingsActivity_.intent(getActivity()).get()));
        return page;
    }
}
