package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the bank's payment page, a billing service that can't be had here. It keeps the
 * payments that the server opens and answers a visit to one by sending the browser on to the
 * merchant's success or fail address. It answers unpaid unless a test's own call (setPaid) says
 * otherwise: nothing is paid for real.
 */
public class PaymentPageStandIn {

    /** The merchant's result addresses, which the app's payment screen watches for. */
    private static final String SUCCESS_ADDRESS = "https://pro.p-on.ru/sber/success";
    private static final String FAIL_ADDRESS = "https://pro.p-on.ru/sber/fail";

    private static class Payment {
        final String login;
        final int amount;
        boolean paid;

        Payment(String login, int amount) {
            this.login = login;
            this.amount = amount;
        }
    }

    private final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private volatile boolean paying;

    /**
     * Whether the payments visited from now on go through; only a test's own call sets this.
     */
    public void setPaid(boolean paid) {
        paying = paid;
    }

    /**
     * Opens a payment of the amount for the account and returns the path of its page.
     */
    String open(String login, int amount) {
        String id = UUID.randomUUID().toString();
        payments.put(id, new Payment(login, amount));
        return "/pay/" + id;
    }

    /**
     * Answers a visit to a payment's page; a payment that goes through is handed to the server
     * once, with its account and amount.
     */
    MockResponse visit(String id, BiConsumer<String, Integer> onPaid) {
        Payment payment = payments.get(id);
        if (payment == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (paying && !payment.paid) {
            payment.paid = true;
            onPaid.accept(payment.login, payment.amount);
        }
        return new MockResponse().setResponseCode(302)
                .setHeader("Location", (payment.paid ? SUCCESS_ADDRESS : FAIL_ADDRESS) + "?order=" + id);
    }
}
