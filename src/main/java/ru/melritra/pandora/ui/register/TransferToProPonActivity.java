/*
 * Loads a fixed web page into the web view once the toolbar is set up. Cancel or confirm returns
 * RESULT_CANCELED or RESULT_OK with an empty intent to the caller, then finishes the screen.
 */
package ru.melritra.pandora.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import ru.melritra.pandora.BaseActivity;

public class TransferToProPonActivity extends BaseActivity {

    protected WebView webView;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // webView must already be assigned when setupToolbar runs, since it is used straight away.
        webView.loadUrl("https://portal.example/manuals/transfer");
    }

    public void cancelTransfer() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void confirmTransfer() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
