/*
 * Covers the services page and the balance top-up screen of the demo account, under the Russian
 * locale qualifier. The first test reads every row of the page and opens one of them. The other
 * two tests pay 500 through the top-up screen, once with the server's payment page set to paid and
 * once with it left as it is, and then check the toast, the screen's state and the server's
 * balance. The pay helper drives the form, its confirmation dialog and the payment page.
 */
package ru.melritra.pandora.ui.pandoraservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import ru.melritra.pandora.AppLauncher;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class ServicesPageTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void theServicesPageListsTheBundlesOfTheDeviceAndTheAccount() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        ListView list = main.findViewById(R.id.list);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        // Fixed rows come first, followed by the bundles of the device and the account, in this
        // exact order.
        assertEquals(Arrays.asList("Add balance", "Send documents", "Insurance request", "Sputnik subscription",
                "Assistance", "Personal manager", "Roaming", "NAV", "NAV tariffs", "NAV SMART", "VIP"), rows);
        // open asserts that the "Roaming" row starts PandoraRoamingActivity_.
        PaidServices.open(main, "Roaming", PandoraRoamingActivity_.class);
    }

    @Test
    public void aPaidPaymentAddsToTheBalance() throws Exception {
        AddBalanceActivity_ screen = PaidServices.open(PaidServices.servicesPage(), "Add balance", AddBalanceActivity_.class);
        // The server's payment page is switched to paid before paying, so loading it completes the
        // payment.
        serverRule.server.getPaymentPage().setPaid(true);
        pay(screen, "500");

        assertEquals(screen.getString(R.string.payment_success), ShadowToast.getTextOfLatestToast());
        // After a successful payment the form is visible again for another amount.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.form).getVisibility());
        // The server's balance for the "demo" account rises by exactly the 500 that was paid.
        assertEquals(500, serverRule.server.getBalance("demo"));
    }

    @Test
    public void anUnpaidPaymentAddsNothing() throws Exception {
        AddBalanceActivity_ screen = PaidServices.open(PaidServices.servicesPage(), "Add balance", AddBalanceActivity_.class);
        // The payment page is left as it is, so the same flow ends in a failure.
        pay(screen, "500");

        assertEquals(screen.getString(R.string.payment_fail), ShadowToast.getTextOfLatestToast());
        // On failure the web view is hidden and the balance does not change.
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
        assertEquals(0, serverRule.server.getBalance("demo"));
    }

    /** Pays the amount on the payment page that the screen opens, as its web view would. */
    private static void pay(AddBalanceActivity_ screen, String amount) throws Exception {
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        // Submitting shows a confirmation dialog, and only its positive button starts the payment.
        screen.findViewById(R.id.submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebView page = screen.findViewById(R.id.webView);
        // Waits until the screen has asked its web view to load the payment page, which is the
        // sign that the payment has been opened.
        ServerRule.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Robolectric's web view only records URLs, so the page is driven through
        // AppLauncher.loadPage using the server address from the system property.
        AppLauncher.loadPage(page, HttpUrl.parse(System.getProperty(PandoraApplication.SERVER_PROPERTY)));
    }
}
