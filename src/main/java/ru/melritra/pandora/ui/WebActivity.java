/*
 * Shows the page at url in a WebView, using title as the screen title when it is not empty.
 * setupToolbar sets zoom and viewport options, starts loading, enables JavaScript and installs a
 * client that opens every followed link inside the same view.
 */
package ru.melritra.pandora.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.melritra.pandora.BaseActivity;

public class WebActivity extends BaseActivity {

    protected String url;
    protected String title;

    protected WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupToolbar() {
        super.setupToolbar();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // url is set from extras before onViewChanged runs this method. It may still be null if the
        // intent lacked URI_EXTRA.
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
