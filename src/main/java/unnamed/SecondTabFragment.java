package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

/**
 * The app settings' screen page: the dark theme, and whether the current track opens by itself
 * when the car starts moving.
 */
public class SecondTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_second_tab, container, false);
        AppSettings settings = PandoraApplication.getSessionManager().getSettings();
        FirstTabFragment.bindSwitch(page, R.id.darkTheme, settings.getTheme() == ThemeType.DARK,
                dark -> settings.setTheme(dark ? ThemeType.DARK : ThemeType.LIGHT));
        FirstTabFragment.bindSwitch(page, R.id.openTrackOnMove, settings.isOpenTrackOnMove(), settings::setOpenTrackOnMove);
        return page;
    }
}
