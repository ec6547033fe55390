/*
 * Lets the user top up a balance: the amount typed in the form is confirmed in a dialog and passed
 * to balancePresenter, and the payment URL it returns opens in an in-app WebView or an external
 * viewer. setupToolbar wires both WebViews. It loads a localized info page, and it watches the
 * payment view for two result URLs that hide it and bring the form back. onCreate builds the
 * blocking progress dialog and runs injection. The view fields must be filled before setupToolbar
 * runs. onDestroy cancels the interactor and dismisses the dialog.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

import unnamed.BalanceInteractor;
import unnamed.KeyboardUtils;
import com.afollestad.materialdialogs.MaterialDialog;

public class AddBalanceActivity extends BaseActivity {
    protected LinearLayout formLayout;
    protected WebView paymentWebView;
    protected WebView infoWebView;
    protected EditText amountInput;
    private ProgressDialog progressDialog;

    BalanceInteractor balancePresenter;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setupToolbar() {
        super.setupToolbar();

        // The language suffix goes straight into the asset file name, so a suffix such as "_en"
        // reads add-balance-info_en.html; each language needs its own asset file.
        String lang = sessionManager.getSettings().getLanguageSuffix();

        infoWebView.loadUrl(String.format("file:///android_asset/services/add-balance-info%s.html", lang));
        infoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A link tapped inside the info page opens in an external app via ACTION_VIEW, and
                // returning true keeps the info WebView on its local page.
                Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                startActivity(i);
                return true;
            }
        });

        // Script and script-opened windows are enabled only on the payment view; the info view
        // keeps the WebView defaults.
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        paymentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        paymentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // The payment result pages close the web view and bring back the form
                String message;
                if (url.contains("pro.p-on.ru/sber/success")) {
                    message = getString(2131821285);
                } else if (url.contains("pro.p-on.ru/sber/fail")) {
                    message = getString(2131821283);
                } else {
                    // Any other URL is loaded into the same view by hand, and returning true then
                    // stops a second, default load of it.
                    view.loadUrl(url);
                    return true;
                }

                // A result URL is never loaded itself: a message is shown, the form comes back and
                // the payment view is hidden, so another amount can be entered.
                showSnackbar(message);
                formLayout.setVisibility(View.VISIBLE);
                paymentWebView.setVisibility(View.GONE);

                return true;
            }
        });
    }

    @Override
    public void onErrorPrepared() {
        super.onErrorPrepared();
        // The progress dialog is not cancelable by the user, so this error hook has to hide it or
        // it would stay on screen after a failed request.
        progressDialog.hide();
    }

    public void submitAmount() {
        // An empty field only shakes the input and returns, so no dialog or request is made for a
        // blank amount.
        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(amountInput);
            return;
        }

        KeyboardUtils.hideKeyboard(amountInput, this);

        new MaterialDialog.Builder(this)
                .content(getString(R.string.add_balance_confirm))
                .positiveText(R.string.continue_action)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    progressDialog.show();

                    // The typed text is parsed as an Integer only after the user confirms; the
                    // callback receives the payment URL to open.
                    balancePresenter.execute(Integer.valueOf(amountInput.getText().toString()), url -> {
                        // On API 21 and up the page opens in the embedded view, where the result
                        // URLs are caught; below that it goes to an external viewer, so the form
                        // stays visible and no result message is shown here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            formLayout.setVisibility(View.GONE);
                            paymentWebView.setVisibility(View.VISIBLE);
                            paymentWebView.loadUrl(url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }

                        // The dialog is hidden after either branch, so both API paths leave the
                        // screen usable.
                        progressDialog.hide();
                    });
                })
                .build()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One dialog is built per activity and reused by every submit; it is only shown and hidden
        // until onDestroy dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131821326));
        progressDialog.setCancelable(false);

        PandoraApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unsubscribing drops a pending payment callback so it cannot touch the views of a
        // destroyed activity, and dismissing removes the dialog window along with the activity.
        balancePresenter.unsubscribe();
        progressDialog.dismiss();
    }
}
