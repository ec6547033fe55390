/*
 * Checks two flows on the NAV tariff comparison screen, each starting from the demo account's
 * services page that PaidServices builds against the server ServerRule provides. The first flow
 * tops up the balance, confirms the purchase of the first row, waits for the purchase to finish
 * and for the "nav" bundle to become active, then reads the days and SMS left on the NAV screen.
 * The second flow taps the second row and expects the offer screen, an upgrade order in the
 * session and a NAV SMART screen that is still inactive. Every test runs under the Russian locale
 * qualifier.
 */
package ru.melritra.pandora.ui.pandoraservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavActivity_;
import ru.melritra.pandora.ui.pandoraservices.nav08.PandoraNavSmartActivity_;
import ru.melritra.pandora.ui.pandoraservices.sputnik.PandoraSputnikOfertaActivity_;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class NavTariffsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void buyANavPeriodAndSeeItsStatus() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        // The top-up comes before the tariffs are opened, so the account already holds the 300
        // when the first row's purchase is confirmed.
        PaidServices.topUp(serverRule, 300);
        Nav08CompareTariffActivity_ tariffs = PaidServices.open(main, "NAV tariffs", Nav08CompareTariffActivity_.class);
        // A tap on the first row shows a confirmation dialog, and its positive button sends the
        // purchase.
        tapRow(tariffs, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The purchase answer arrives asynchronously, so the test polls until the latest toast
        // matches the purchase-complete string rather than checking it once.
        ServerRule.waitFor(() -> tariffs.getString(R.string.purchase_complete).equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by three seconds of simulated time, so that work posted with a
        // delay after the toast runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(tariffs.isFinishing());
        // Waits for the repository's "nav" bundle to become active before opening its screen, so
        // the screen reads the bought period and not the state from before the purchase.
        ServerRule.waitFor(() -> PandoraApplication.getSessionManager().getRepository().getBundle("nav").getActive());
        // The services page is reused: open taps its "NAV" row and asserts that the started screen
        // is PandoraNavActivity_.
        PandoraNavActivity_ status = PaidServices.open(main, "NAV", PandoraNavActivity_.class);
        assertEquals("30 days left", PaidServices.text(status, R.id.daysLeftValue));
        assertEquals("100", PaidServices.text(status, R.id.smsLeftValue));
    }

    @Test
    public void theUpgradeOrderOpensItsOffer() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        Nav08CompareTariffActivity_ tariffs = PaidServices.open(main, "NAV tariffs", Nav08CompareTariffActivity_.class);
        // The second row needs no dialog and starts the offer screen straight away, as the start
        // call below asserts.
        tapRow(tariffs, 1);

        PandoraSputnikOfertaActivity_ offer = PaidServices.start(tariffs, PandoraSputnikOfertaActivity_.class);
        assertEquals("Маяк-SMART", PaidServices.text(offer, R.id.nameText));
        // The session's bundle order is marked as an upgrade by the tap alone, before anything is
        // paid.
        assertTrue(PandoraApplication.getSessionManager().getBundleOrder().isUpgrade());
        PandoraNavSmartActivity_ smart = PaidServices.open(main, "NAV SMART", PandoraNavSmartActivity_.class);
        // Opening the offer does not activate NAV SMART, so its status text still reads as not
        // active.
        assertEquals("Not active", PaidServices.text(smart, R.id.statusText));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * position must be one that the activity's setup has already bound.
     */
    private static void tapRow(Nav08CompareTariffActivity_ tariffs, int position) {
        RecyclerView rows = tariffs.findViewById(R.id.recycler_view);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
