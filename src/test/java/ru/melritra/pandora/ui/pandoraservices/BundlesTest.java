/*
 * Buys and uses paid bundles through their screens under Robolectric. Each test opens the services
 * page with PaidServices, often tops up the demo account on serverRule's server, opens one
 * bundle's screen by its list title and taps its buttons. Purchase checks read both the screen and
 * the server's balance, so a test passes only when both agree, as in 2400 topped up, 2400 charged
 * and 0 left. The roaming test sets the screen's dates through pick and measures them with
 * daysBetween.
 */
package ru.melritra.pandora.ui.pandoraservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.WebActivity_;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class BundlesTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void buyAssistanceFromTheBalance() throws Exception {
        // The top-up equals the price, so the purchase must leave the server balance at 2400 -
        // 2400 = 0, which the last assertion checks.
        MainActivity_ main = PaidServices.servicesPage();
        PaidServices.topUp(serverRule, 2400);
        PandoraAssistanceActivity_ screen = PaidServices.open(main, "Assistance", PandoraAssistanceActivity_.class);
        assertEquals("Price: 2400 rub. / year", PaidServices.text(screen, R.id.price));
        screen.findViewById(R.id.add).performClick();

        // The active layout appearing marks the purchase as done; after it the screen must show
        // 365 days and 3 visits and have its add button disabled.
        ServerRule.waitFor(() -> screen.findViewById(R.id.activeLayout).getVisibility() == View.VISIBLE);
        assertEquals("365 days left", PaidServices.text(screen, R.id.days));
        assertEquals("3", PaidServices.text(screen, R.id.visits));
        assertFalse(screen.findViewById(R.id.add).isEnabled());
        assertEquals(0, serverRule.server.getBalance("demo"));
    }

    @Test
    public void aBundleScreenCallsTheServiceAndOpensItsPage() throws Exception {
        PandoraAssistanceActivity_ screen = PaidServices.open(PaidServices.servicesPage(), "Assistance", PandoraAssistanceActivity_.class);
        // The call permission is granted before the tap; the test then expects an ACTION_CALL
        // intent with a tel: number as the next started activity.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+70000000004", call.getDataString());

        // The info button must open the in-app web screen with a local asset page passed in the
        // URI extra.
        screen.findViewById(R.id.info).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/services/assistance-info.html", page.getStringExtra("ru.melritra.pandorattc.URI_EXTRA"));
    }

    @Test
    public void aPurchaseThatTheBalanceDoesNotCoverIsRefused() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        // 999 is one short of the 1000 price, so the purchase must be refused and nothing charged.
        PaidServices.topUp(serverRule, 999);
        PandoraManagerActivity_ screen = PaidServices.open(main, "Personal manager", PandoraManagerActivity_.class);
        screen.findViewById(R.id.add).performClick();

        // The message is matched by its start only, so any text after the two amounts does not
        // matter.
        ServerRule.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().startsWith("The balance (999 rub.) does not cover the price (1000 rub.)");
        });
        // After the refusal the screen, the session's pers-man bundle and the server balance must
        // all stay as they were before the tap.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inactiveLayout).getVisibility());
        assertTrue(screen.findViewById(R.id.add).isEnabled());
        assertFalse(PandoraApplication.getSessionManager().getPaidBundles().getBundle("pers-man").getActive());
        assertEquals(999, serverRule.server.getBalance("demo"));
    }

    @Test
    public void theManagersCallButtonsShowOnceTheBundleIsBoughtAndCallHim() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        // 1000 equals the price quoted in the refusal test, so this purchase goes through.
        PaidServices.topUp(serverRule, 1000);
        PandoraManagerActivity_ screen = PaidServices.open(main, "Personal manager", PandoraManagerActivity_.class);
        // isShown is false while the view or any ancestor is not visible, so both buttons must be
        // hidden before the purchase.
        assertFalse(screen.findViewById(R.id.call).isShown());
        assertFalse(screen.findViewById(R.id.requestCall).isShown());
        screen.findViewById(R.id.add).performClick();

        ServerRule.waitFor(() -> screen.findViewById(R.id.call).isShown());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.call).performClick();
        assertEquals("tel:+70000000010", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.requestCall).performClick();
        assertEquals(RequestCallActivity_.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyVipForTheAccount() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        // The three-month option must take the whole 3000, leaving 0, with 90 days and 100
        // messages shown.
        PaidServices.topUp(serverRule, 3000);
        PandoraVipActivity_ screen = PaidServices.open(main, "VIP", PandoraVipActivity_.class);
        screen.findViewById(R.id.buy_3_month).performClick();

        ServerRule.waitFor(() -> screen.findViewById(R.id.activeLayout).getVisibility() == View.VISIBLE);
        assertEquals("90 days", PaidServices.text(screen, R.id.daysLeftView));
        assertEquals("100", PaidServices.text(screen, R.id.smsLeftView));
        assertEquals(0, serverRule.server.getBalance("demo"));
    }

    @Test
    public void roamingIsPaidByTheDay() throws Exception {
        MainActivity_ main = PaidServices.servicesPage();
        // The 300 topped up must be spent in full by the purchase, leaving 0.
        PaidServices.topUp(serverRule, 300);
        PandoraRoamingActivity_ screen = PaidServices.open(main, "Roaming", PandoraRoamingActivity_.class);
        screen.findViewById(R.id.add).performClick();

        ServerRule.waitFor(() -> screen.findViewById(R.id.activeLayout).getVisibility() == View.VISIBLE);
        assertEquals(0, serverRule.server.getBalance("demo"));
    }

    @Test
    public void theRoamingPeriodStartsADayAheadAndLastsThreeDaysOrMore() throws Exception {
        PandoraRoamingActivity_ screen = PaidServices.open(PaidServices.servicesPage(), "Roaming", PandoraRoamingActivity_.class);
        // today holds the current moment rather than a midnight, one reason daysBetween rounds
        // instead of truncating.
        Calendar today = Calendar.getInstance();
        // Picking today itself must push the start one day ahead, so the difference is 1, not 0.
        pick(screen, R.id.startDate, today, 0);
        assertEquals(1, daysBetween(today, screen.startDate));

        // A start 10 days out is kept as picked, and the end must follow 3 days after it.
        pick(screen, R.id.startDate, today, 10);
        assertEquals(10, daysBetween(today, screen.startDate));
        assertEquals(3, daysBetween(screen.startDate, screen.endDate));

        // An end only 2 days after the start must be moved out to 3 days, while an end 5 days out
        // is kept.
        pick(screen, R.id.endDate, screen.startDate, 2);
        assertEquals(3, daysBetween(screen.startDate, screen.endDate));
        pick(screen, R.id.endDate, screen.startDate, 5);
        assertEquals(5, daysBetween(screen.startDate, screen.endDate));
    }

    @Test
    public void askForACallBackAboutVip() throws Exception {
        PandoraVipActivity_ vip = PaidServices.open(PaidServices.servicesPage(), "VIP", PandoraVipActivity_.class);
        vip.findViewById(R.id.contacts_button).performClick();
        ListView items = (ListView) ((ViewGroup) ((MaterialDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(0);
        items.performItemClick(null, 1, 1);
        RequestCallActivity_ form = PaidServices.start(vip, RequestCallActivity_.class);
        assertEquals("+70000000099", PaidServices.text(form, R.id.phoneField));
        form.findViewById(R.id.sendButton).performClick();

        ServerRule.waitFor(() -> !form.findViewById(R.id.sendButton).isEnabled());
        Map<String, String> request = serverRule.server.getCallRequests().get(0);
        assertEquals(form.getString(R.string.pandora_vip_request_call_message), request.get("comment"));
        assertEquals("+70000000099", request.get("phone"));
    }

    /** Taps the date field and picks the day that many days after the given one. */
    private static void pick(PandoraRoamingActivity_ screen, int field, Calendar from, int days) {
        screen.findViewById(field).performClick();
        // The date is cloned because callers pass screen.startDate itself; adding days to it
        // directly would move the screen's own date. Calendar.add carries over month and year
        // ends.
        Calendar day = (Calendar) from.clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The picker's listener is called directly with a null view; Calendar months are 0-based
        // like the listener's, so the month passes through unchanged.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private static long daysBetween(Calendar from, Calendar to) {
        // Rounds the millisecond difference to the nearest whole day, so a span that is not an
        // exact multiple of 24 hours still counts as whole days: 9.6 days gives 10, where a cast
        // would give 9.
        return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }
}
