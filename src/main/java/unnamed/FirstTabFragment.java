package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import rx.functions.Action1;

/**
 * The app settings' security page: the PIN that the app asks for on return, and whether a
 * fingerprint may be used instead.
 */
public class FirstTabFragment extends Fragment {

    /**
     * Shows a setting on a switch of the page; the switch changes it.
     */
    static void bindSwitch(View page, int id, boolean checked, Action1<Boolean> listener) {
        CompoundButton button = page.findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener((view, on) -> listener.call(on));
    }

    /**
     * An empty PIN removes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_first_tab, container, false);
        AppSettings settings = PandoraApplication.getSessionManager().getSettings();
        EditText pinCode = page.findViewById(R.id.pinCode);
        pinCode.setText(settings.getPinCode());
        page.findViewById(R.id.savePin).setOnClickListener(v -> {
            settings.setPinCode(pinCode.getText().toString());
            ((BaseActivity) getActivity()).showSnackbar(getString(pinCode.length() > 0 ? R.string.pin_saved : R.string.pin_removed));
        });
        bindSwitch(page, R.id.fingerprint, settings.isFingerprintEnabled(), settings::setFingerprintEnabled);
        return page;
    }
}
