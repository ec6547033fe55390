package ru.melritra.pandora;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ThemeType;

/**
 * Base of every screen: gives it the theme that the user chose. pinScreen is set by the PIN
 * screen itself, before onCreate, so that the PIN check in BaseActivity never asks for a PIN on
 * top of the PIN screen.
 */
public class ThemeActivity extends AppCompatActivity {

    protected boolean pinScreen;

    /** Lays the dark theme over the screen's own, before the screen is created, when it is chosen. */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        if (PandoraApplication.getSessionManager().getSettings().getTheme() == ThemeType.DARK) {
            theme.applyStyle(resid == R.style.AppTheme_WindowActionBar ? R.style.AppTheme_Dark_WindowActionBar : R.style.AppTheme_Dark, true);
        }
    }
}
