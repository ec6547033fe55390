package ru.melritra.pandora;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. pinScreen is set by the PIN screen itself, before onCreate, so that the
 * PIN check in BaseActivity never asks for a PIN on top of the PIN screen.
 */
public class ThemeActivity extends AppCompatActivity {

    protected boolean pinScreen;
}
