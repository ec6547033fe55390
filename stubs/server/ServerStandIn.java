package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server, which can't be had here: a plain HTTP server on this machine
 * (okhttp's MockWebServer) that keeps accounts, sessions and alarms in memory and answers the app's
 * account and device requests from what they send, pushing device changes down the update stream
 * (a WebSocket). It knows the demo account, which owns one alarm, and two alarms nobody has added
 * yet (serial 1002, and 1003 which must be transferred to PRO first; password 1234).
 * Each device and account has the paid bundles on sale (BUNDLES), bought from the account's
 * balance, which only a payment that the payment page's stand-in says went through tops up.
 */
public class ServerStandIn extends Dispatcher {

    private static class Account {
        final long id;
        final String password;
        final String name;
        final String lastName;
        final String phone;

        Account(long id, String password, String name, String lastName, String phone) {
            this.id = id;
            this.password = password;
            this.name = name;
            this.lastName = lastName;
            this.phone = phone;
        }
    }

    /** An alarm the server knows; owner is the login of the account it belongs to, or null. */
    private static class Alarm {
        final long id;
        final String serial;
        final String password;
        final String model;
        final double x;
        final double y;
        String owner;
        boolean pon;
        long bitState;
        int engineRpm;

        Alarm(long id, String password, String model, double x, double y, String owner, boolean pon) {
            this.id = id;
            this.serial = String.valueOf(id);
            this.password = password;
            this.model = model;
            this.x = x;
            this.y = y;
            this.owner = owner;
            this.pon = pon;
        }
    }

    /**
     * A paid bundle of a device or an account, of one of the BUNDLES: active until the end of the
     * days bought for it.
     */
    private static class Bundle {
        final Object[] sale;
        long until;
        int purchaseId;

        Bundle(Object[] sale) {
            this.sale = sale;
        }

        /** The index in sale of the period with this id, or -1. */
        int period(String id) {
            for (int i = 2; i < sale.length; i += 4) {
                if (String.valueOf(sale[i + 1]).equals(id)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * The paid bundles on sale: type and name, then each period's name, id, price (rubles) and
     * days. VIP is the account's own; the others are every device's.
     */
    private static final Object[][] BUNDLES = {
            {"assistance", "Assistance", "year", 11L, 2400, 365},
            {"pers-man", "Personal manager", "month", 21L, 1000, 30},
            {"roaming", "Roaming", "day", 31L, 100, 1},
            {"nav", "NAV", "month", 51L, 300, 30, "year", 52L, 3000, 365},
            {"nav-smart", "NAV SMART", "month", 61L, 500, 30, "year", 62L, 5000, 365},
            {"vip", "VIP", "3month", 41L, 3000, 90, "6month", 42L, 5500, 180, "year", 43L, 10000, 365}};

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private static final long ARMED = 1;
    private static final long ENGINE = 1 << 2;

    /** Places the address lookup knows: name, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"Moscow", 55.7558, 37.6173}, {"Saint Petersburg", 59.9386, 30.3141}, {"Minsk", 53.9045, 27.5615}};

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sentPins = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<Long, Alarm> alarms = new ConcurrentHashMap<>();
    private final Map<String, Set<WebSocket>> streams = new ConcurrentHashMap<>();
    private final Map<String, String> firmware = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Bundle>> bundles = new ConcurrentHashMap<>();
    private final List<Map<String, String>> callRequests = new CopyOnWriteArrayList<>();
    private final PaymentPageStandIn paymentPage = new PaymentPageStandIn();
    private int purchases;

    public ServerStandIn() {
        accounts.put("demo", new Account(1, "password", "Demo", "User", "+70000000099"));
        alarms.put(1001L, new Alarm(1001, "1234", "DX-91", 55.7558, 37.6173, "demo", false));
        alarms.put(1002L, new Alarm(1002, "1234", "DX-91", 59.9386, 30.3141, null, false));
        alarms.put(1003L, new Alarm(1003, "1234", "DXL-3000", 53.9045, 27.5615, null, true));
        firmware.put("DX-91", "2.41");
        firmware.put("DXL-3000", "1.17");
        server.setDispatcher(this);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    }

    /**
     * Starts listening on this machine and returns the base URL to give the app.
     */
    public String start() throws IOException {
        server.start();
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Ends every session, as the server does when they time out.
     */
    public void expireSessions() {
        sessions.clear();
    }

    /**
     * The bank's payment page, whose answer a test may set.
     */
    public PaymentPageStandIn getPaymentPage() {
        return paymentPage;
    }

    /**
     * The account's balance for paid services, in rubles.
     */
    public int getBalance(String login) {
        return balances.getOrDefault(login, 0);
    }

    /**
     * The call-back requests received, each with its fields and the login that sent it.
     */
    public List<Map<String, String>> getCallRequests() {
        return callRequests;
    }

    /**
     * How many requests the app has sent.
     */
    public int getRequestCount() {
        return server.getRequestCount();
    }

    /**
     * The e-mail addresses that a password-reset PIN was sent to, with the PIN.
     */
    public Map<String, String> getSentPins() {
        return sentPins;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> form = parseForm(request.getBody().readUtf8());
        switch (url.encodedPath()) {
            case "/api/token":
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return answer(ok("token", token));
            case "/api/users/login":
                return login(form);
            case "/api/users/account":
                return account(url.queryParameter("session_id"));
            case "/api/users/register":
                return register(form);
            case "/api/users/send-pin":
                return sendPin(form.get("pin"));
            case "/api/v4/updates/ws":
                return updates(accessTokens.get(String.valueOf(url.queryParameter("access_token"))));
            default:
                if (url.encodedPath().startsWith("/pay/")) {
                    return paymentPage.visit(url.pathSegments().get(1),
                            (login, amount) -> balances.merge(login, amount, Integer::sum));
                }
                if (url.encodedPath().startsWith("/firmware/")) {
                    return new MockResponse().setBody("firmware " + url.pathSegments().get(1));
                }
                return url.encodedPath().startsWith("/api/") ? deviceRequest(url, form) : new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse deviceRequest(HttpUrl url, Map<String, String> form) {
        String sessionId = form.containsKey("session_id") ? form.get("session_id") : url.queryParameter("session_id");
        String login = sessionId == null ? null : sessions.get(sessionId);
        if (login == null) {
            return answer(expired());
        }
        switch (url.encodedPath()) {
            case "/api/devices":
                List<Map<String, Object>> devices = new ArrayList<>();
                for (Alarm alarm : owned(login)) {
                    devices.add(device(alarm));
                }
                return answer(ok("devices", devices));
            case "/api/geozones":
                return answer(ok("geozones", new ArrayList<>()));
            case "/api/devices/status":
                return status(login, url.queryParameter("id"));
            case "/api/devices/command":
                return command(login, form);
            case "/api/devices/add":
                return addDevice(login, form);
            case "/api/devices/transfer":
                return transfer(login, form);
            case "/api/devices/remove":
                return remove(login, form.get("ids"));
            case "/api/service-centers":
                return answer(ok("centers", centers()));
            case "/api/firmware":
                String model = url.queryParameter("model");
                if (model == null || !firmware.containsKey(model)) {
                    return answer(fail("No firmware for this model"));
                }
                Map<String, Object> result = ok("version", firmware.get(model));
                result.put("url", server.url("/firmware/" + model + "-" + firmware.get(model) + ".bin").toString());
                return answer(result);
            case "/api/bundles":
                return bundles(login, url.queryParameter("id"));
            case "/api/bundles/buy":
                return buyBundle(login, form);
            case "/api/balance/payment":
                return payment(login, form.get("amount"));
            case "/api/callback":
                return callBack(login, form);
            case "/api/geo/address":
                return answer(ok("address", address(Double.parseDouble(url.queryParameter("lat")),
                        Double.parseDouble(url.queryParameter("lng")))));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse login(Map<String, String> form) {
        Account account = accounts.get(String.valueOf(form.get("login")));
        if (account == null || !account.password.equals(form.get("password"))) {
            return answer(fail("Wrong login or password"));
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, form.get("login"));
        Map<String, Object> result = ok("session_id", sessionId);
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, form.get("login"));
        result.put("access_token", accessToken);
        return answer(result);
    }

    private MockResponse account(String sessionId) {
        String login = sessionId == null ? null : sessions.get(sessionId);
        if (login == null) {
            return answer(expired());
        }
        Account account = accounts.get(login);
        Map<String, Object> result = ok("user_id", account.id);
        result.put("first_name", account.name);
        result.put("last_name", account.lastName);
        result.put("email", login);
        result.put("contacts", contacts(login, account));
        return answer(result);
    }

    private MockResponse register(Map<String, String> form) {
        if (!tokens.contains(String.valueOf(form.get("token")))) {
            return answer(fail("No application token"));
        }
        String email = form.get("email");
        if (email == null || email.isEmpty() || accounts.containsKey(email)) {
            return answer(fail("This e-mail is already registered"));
        }
        accounts.put(email, new Account(accounts.size() + 1, form.get("password"), form.get("name"),
                form.get("last_name"), form.get("phone")));
        return answer(ok(null, null));
    }

    private MockResponse sendPin(String email) {
        if (email == null || !accounts.containsKey(email)) {
            return answer(fail("No account with this e-mail"));
        }
        sentPins.put(email, String.valueOf(1000 + Math.abs(UUID.randomUUID().hashCode()) % 9000));
        return answer(ok(null, null));
    }

    /**
     * Opens the update stream of an account: it gets the state of every device at once, then
     * each change that a command makes.
     */
    private MockResponse updates(String login) {
        if (login == null) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                streams.computeIfAbsent(login, key -> ConcurrentHashMap.newKeySet()).add(webSocket);
                for (Alarm alarm : owned(login)) {
                    webSocket.send(message("initial-state", streamState(alarm)));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                streams.get(login).remove(webSocket);
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                streams.get(login).remove(webSocket);
            }
        });
    }

    private List<Alarm> owned(String login) {
        List<Alarm> result = new ArrayList<>();
        for (Alarm alarm : alarms.values()) {
            if (login.equals(alarm.owner)) {
                result.add(alarm);
            }
        }
        result.sort((a, b) -> Long.compare(a.id, b.id));
        return result;
    }

    private Alarm ownedAlarm(String login, String id) {
        Alarm alarm = id == null || !id.matches("\\d+") ? null : alarms.get(Long.parseLong(id));
        return alarm != null && login.equals(alarm.owner) ? alarm : null;
    }

    private static Map<String, Object> device(Alarm alarm) {
        Map<String, Object> device = new HashMap<>();
        device.put("id", alarm.id);
        device.put("name", "Car " + alarm.serial);
        device.put("type", "alarm");
        device.put("model", alarm.model);
        device.put("photo", "default");
        return device;
    }

    /**
     * The status the alarm reports now: a running engine warms up and charges the battery.
     */
    private static Map<String, Object> state(Alarm alarm) {
        boolean engine = (alarm.bitState & ENGINE) != 0;
        Map<String, Object> status = new HashMap<>();
        status.put("bit_state_1", alarm.bitState);
        status.put("engine_rpm", alarm.engineRpm);
        status.put("engine_temp", engine ? 85 : 20);
        status.put("cabin_temp", engine ? 22 : 18);
        status.put("out_temp", 15);
        status.put("voltage", engine ? 14.1 : 12.6);
        status.put("fuel", 60);
        status.put("gsm_level", 3);
        status.put("speed", 0.0);
        status.put("x", alarm.x);
        status.put("y", alarm.y);
        return status;
    }

    private static Map<String, Object> streamState(Alarm alarm) {
        Map<String, Object> status = state(alarm);
        status.put("dev_id", alarm.id);
        status.put("online_mode", 1);
        status.put("online", System.currentTimeMillis() / 1000);
        return status;
    }

    private MockResponse status(String login, String id) {
        Map<String, Object> stats = new HashMap<>();
        for (Alarm alarm : id == null ? owned(login) : java.util.Collections.singletonList(ownedAlarm(login, id))) {
            if (alarm == null) {
                return answer(fail("No such device"));
            }
            Map<String, Object> status = state(alarm);
            status.put("online", 1);
            status.put("dtime", System.currentTimeMillis() / 1000);
            stats.put(String.valueOf(alarm.id), status);
        }
        return answer(ok("stats", stats));
    }

    /**
     * Runs a command on an alarm of the account: 1 arms, 2 disarms, 4 starts the engine, 8 stops
     * it. The result and the new state go down the account's update streams.
     */
    private MockResponse command(String login, Map<String, String> form) {
        Alarm alarm = ownedAlarm(login, form.get("id"));
        if (alarm == null) {
            return answer(fail("No such device"));
        }
        String command = String.valueOf(form.get("command"));
        switch (command) {
            case "1":
                alarm.bitState |= ARMED;
                break;
            case "2":
                alarm.bitState &= ~ARMED;
                break;
            case "4":
                alarm.bitState |= ENGINE;
                alarm.engineRpm = 800;
                break;
            case "8":
                alarm.bitState &= ~ENGINE;
                alarm.engineRpm = 0;
                break;
            default:
                return answer(fail("Unknown command"));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("dev_id", alarm.id);
        result.put("command", Integer.parseInt(command));
        result.put("result", 0);
        for (WebSocket stream : streams.getOrDefault(login, java.util.Collections.emptySet())) {
            stream.send(message("command", result));
            stream.send(message("state", streamState(alarm)));
        }
        return answer(ok(null, null));
    }

    private Alarm alarmBySerial(String serial) {
        for (Alarm alarm : alarms.values()) {
            if (alarm.serial.equals(serial)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Adds an alarm by serial and password; one still on the old (PON) service is not added but
     * answered with transfer=true.
     */
    private MockResponse addDevice(String login, Map<String, String> form) {
        Alarm alarm = alarmBySerial(form.get("serial"));
        if (alarm == null || !alarm.password.equals(form.get("password"))) {
            return answer(fail("Wrong serial number or password"));
        }
        if (alarm.owner != null && !alarm.owner.equals(login)) {
            return answer(fail("This device belongs to another account"));
        }
        if (!alarm.pon) {
            alarm.owner = login;
        }
        return answer(ok("transfer", alarm.pon));
    }

    private MockResponse transfer(String login, Map<String, String> form) {
        Alarm alarm = alarmBySerial(form.get("serial"));
        if (alarm == null || (alarm.owner != null && !alarm.owner.equals(login))) {
            return answer(fail("No such device"));
        }
        alarm.pon = false;
        alarm.owner = login;
        return answer(ok(null, null));
    }

    private MockResponse remove(String login, String ids) {
        List<Alarm> removed = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            Alarm alarm = ownedAlarm(login, id.trim());
            if (alarm == null) {
                return answer(fail("No such device"));
            }
            removed.add(alarm);
        }
        for (Alarm alarm : removed) {
            alarm.owner = null;
        }
        return answer(ok(null, null));
    }

    private static List<Map<String, Object>> centers() {
        List<Map<String, Object>> centers = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            Map<String, Object> center = new HashMap<>();
            center.put("id", i + 1);
            center.put("type", "install");
            center.put("address", PLACES[i][0] + ", service center " + (i + 1));
            center.put("phone", "+7000000000" + (i + 1));
            center.put("website", "https://service.example/centers/" + (i + 1));
            center.put("x", PLACES[i][1]);
            center.put("y", PLACES[i][2]);
            centers.add(center);
        }
        return centers;
    }

    /**
     * The nearest known place, with the distance to it when the point is not in it.
     */
    private static String address(double latitude, double longitude) {
        Object[] nearest = PLACES[0];
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double km = Math.hypot(latitude - (double) place[1],
                    (longitude - (double) place[2]) * Math.cos(Math.toRadians(latitude))) * 111.2;
            if (km < best) {
                best = km;
                nearest = place;
            }
        }
        return best < 10 ? (String) nearest[0] : String.format(Locale.US, "%.0f km from %s", best, nearest[0]);
    }

    /**
     * The account's contacts: its e-mail (type 1) and, if it gave one, its phone (type 3).
     */
    private static List<Map<String, Object>> contacts(String login, Account account) {
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (Object[] contact : new Object[][]{{1, login}, {3, account.phone}}) {
            if (contact[1] != null && !String.valueOf(contact[1]).isEmpty()) {
                Map<String, Object> item = new HashMap<>();
                item.put("type", contact[0]);
                item.put("value", contact[1]);
                contacts.add(item);
            }
        }
        return contacts;
    }

    /**
     * The bundles that an id of the account names: the account's own for its user id; a device's
     * and the account's for a device it owns; null for anything else.
     */
    private Map<String, Bundle> bundlesOf(String login, String id) {
        Map<String, Bundle> result = new LinkedHashMap<>();
        if (!String.valueOf(accounts.get(login).id).equals(id)) {
            Alarm alarm = ownedAlarm(login, id);
            if (alarm == null) {
                return null;
            }
            result.putAll(bundles.computeIfAbsent("device " + alarm.id, key -> onSale(false)));
        }
        result.putAll(bundles.computeIfAbsent("account " + login, key -> onSale(true)));
        return result;
    }

    private static Map<String, Bundle> onSale(boolean account) {
        Map<String, Bundle> result = new LinkedHashMap<>();
        for (Object[] sale : BUNDLES) {
            if (account == "vip".equals(sale[0])) {
                result.put((String) sale[0], new Bundle(sale));
            }
        }
        return result;
    }

    private MockResponse bundles(String login, String id) {
        Map<String, Bundle> owned = bundlesOf(login, id);
        if (owned == null) {
            return answer(fail("No such device"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Bundle bundle : owned.values()) {
            result.put((String) bundle.sale[0], bundle(bundle));
        }
        return answer(ok("bundles", result));
    }

    /**
     * A bundle as the app reads it: what is left of it while it is active, and its periods on sale.
     */
    private static Map<String, Object> bundle(Bundle bundle) {
        long now = System.currentTimeMillis();
        boolean active = bundle.until > now;
        int daysLeft = active ? (int) ((bundle.until - now + DAY - 1) / DAY) : 0;
        Map<String, Object> result = new HashMap<>();
        result.put("name", bundle.sale[1]);
        result.put("active", active);
        result.put("state", active ? "work" : "off");
        result.put("status", active ? String.format(Locale.US, "Active until %tF", bundle.until) : "Not active");
        result.put("days_left", daysLeft);
        result.put("visits_left", active ? 3 : 0);
        result.put("sms_left", active ? 100 : 0);
        if (active) {
            result.put("active_id", bundle.purchaseId);
        }
        if (active && "pers-man".equals(bundle.sale[0])) {
            Map<String, Object> manager = new HashMap<>();
            manager.put("name", "Anna Petrova");
            manager.put("phone", "+70000000010");
            result.put("manager", manager);
        }
        Map<String, Object> periods = new LinkedHashMap<>();
        for (int i = 2; i < bundle.sale.length; i += 4) {
            Map<String, Object> period = new HashMap<>();
            period.put("id", bundle.sale[i + 1]);
            period.put("price", bundle.sale[i + 2]);
            periods.put((String) bundle.sale[i], period);
        }
        result.put("period", periods);
        return result;
    }

    /**
     * Buys a period of a bundle of the device or account that the id names, from the account's
     * balance: a purchase that the balance does not cover is refused. Roaming is paid by the day,
     * from its first day (start) to its last (end), which must lie ahead.
     */
    private synchronized MockResponse buyBundle(String login, Map<String, String> form) {
        Map<String, Bundle> owned = bundlesOf(login, form.get("id"));
        if (owned == null) {
            return answer(fail("No such device"));
        }
        for (Bundle bundle : owned.values()) {
            int period = bundle.period(form.get("period_id"));
            if (period < 0) {
                continue;
            }
            long from = Math.max(bundle.until, System.currentTimeMillis());
            int days = (int) bundle.sale[period + 3];
            if ("roaming".equals(bundle.sale[0])) {
                String start = String.valueOf(form.get("start"));
                String end = String.valueOf(form.get("end"));
                from = start.matches("\\d+") ? TimeUnit.SECONDS.toMillis(Long.parseLong(start)) : 0;
                days = end.matches("\\d+") ? (int) Math.round((TimeUnit.SECONDS.toMillis(Long.parseLong(end)) - from) / (double) DAY) : 0;
                if (from < System.currentTimeMillis() || days < 1) {
                    return answer(fail("Choose the first and the last day of the roaming, from tomorrow on"));
                }
            }
            int price = (int) bundle.sale[period + 2] * ("roaming".equals(bundle.sale[0]) ? days : 1);
            int balance = getBalance(login);
            if (price > balance) {
                return answer(fail(String.format(Locale.US,
                        "The balance (%d rub.) does not cover the price (%d rub.): add to the balance first", balance, price)));
            }
            balances.put(login, balance - price);
            bundle.until = from + days * DAY;
            bundle.purchaseId = ++purchases;
            return answer(ok(null, null));
        }
        return answer(fail("No such tariff"));
    }

    /**
     * Opens a payment that tops up the account's balance on the payment page.
     */
    private MockResponse payment(String login, String amount) {
        if (amount == null || !amount.matches("[1-9]\\d{0,6}")) {
            return answer(fail("Enter the amount to pay"));
        }
        return answer(ok("url", server.url(paymentPage.open(login, Integer.parseInt(amount))).toString()));
    }

    /**
     * Keeps a call-back request as the call centre gets it: the form's fields and who sent it.
     */
    private MockResponse callBack(String login, Map<String, String> form) {
        Map<String, String> request = new HashMap<>(form);
        request.remove("session_id");
        request.put("login", login);
        callRequests.add(request);
        return answer(ok(null, null));
    }

    private String message(String type, Map<String, Object> data) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("data", data);
        return gson.toJson(message);
    }

    private static Map<String, Object> expired() {
        Map<String, Object> expired = new HashMap<>();
        expired.put("status", "sid-expired");
        return expired;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "ok");
        if (key != null) {
            result.put(key, value);
        }
        return result;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "fail");
        result.put("error_text", message);
        return result;
    }

    private MockResponse answer(Map<String, Object> body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        HttpUrl parsed = HttpUrl.parse("http://localhost/?" + body);
        if (parsed != null) {
            for (String name : parsed.queryParameterNames()) {
                form.put(name, parsed.queryParameter(name));
            }
        }
        return form;
    }
}
