package ru.melritra.pandora.ui;

import android.os.Bundle;
import android.widget.EditText;

import ru.melritra.pandora.BaseActivity;

/**
 * The launcher: log in with a login and password, or try the demo account; register and
 * restore a password from here.
 */
public class LoginActivity extends BaseActivity {

    protected EditText loginField;

    protected EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The login screen is where a forgotten PIN leads, so it never asks for one.
        pinRequired = false;
        super.onCreate(savedInstanceState);
    }

    public void login() {
    }

    public void demoLogin() {
    }

    public void openRegister() {
    }

    public void openRestorePassword() {
    }
}
