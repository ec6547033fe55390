package ru.melritra.pandora.ui.register;

import android.os.Bundle;

import ru.melritra.pandora.BaseActivity;

/**
 * Tells the user that the account was created; its button closes it, back to the login screen.
 */
public class RegisterSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useBaseLayout = true;
        super.onCreate(savedInstanceState);
    }

    public void closeScreen() {
        finish();
    }
}
