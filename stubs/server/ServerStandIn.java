package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.AlarmModuleStandIn;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;
import unnamed.Attachment;

/**
 * Stand-in for the app's server, which can't be had here: a plain HTTP server on this machine
 * (okhttp's MockWebServer) that keeps accounts, sessions and alarms in memory and answers the app's
 * account, profile and device requests from what they send, pushing device changes down the update stream
 * (a WebSocket). It knows the demo account, which owns one alarm, and two alarms nobody has added
 * yet (serial 1002, and 1003 which must be transferred to PRO first; password 1234), and a NAV-08
 * nobody has added (serial 1004, password 1234). Each device keeps its settings, which start as
 * its factory ones, and its push rules, as the app last saved them.
 * Each alarm keeps its feed (events, service events, trips) and trips with their points; a command
 * records its event, and drive/park make an alarm drive and park. The demo alarm has a past (a trip
 * home four hours ago) and the demo account three geo zones around its home.
 * Each device and account has the paid bundles on sale (BUNDLES), bought from the account's
 * balance, which only a payment that the payment page's stand-in says went through tops up.
 * It keeps each request with documents (documents, an insurance request, a subscription: a
 * multipart form) with its fields and files.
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
        double x;
        double y;
        String owner;
        boolean pon;
        String type = "alarm";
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
    private static final long TRACKING = 1 << 4;
    private static final long HEATER = 1 << 5;
    private static final long GPS = 1 << 6;
    private static final double DRIVING_SPEED = 40.0;
    /** A driving alarm heads north-east: each step is 0.003° north and 0.004° east. */
    private static final int DRIVING_HEADING = 37;

    /**
     * The event that each command records: 1 arm, 2 disarm, 4 engine start, 8 engine stop, 16 and
     * 32 tracking on and off, 17 and 18 active security on and off, 35 the trunk opened, 40 and 41
     * service mode, 255 the check, 65535 the alarm's call.
     */
    private static final Map<Integer, Integer> COMMAND_EVENTS = new HashMap<>();
    /** Commands that change no state flag and record no event: horn, lights, timer channel on and off, stay home. */
    private static final Set<Integer> SIGNALS = Set.of(23, 24, 33, 34, 42, 47);

    static {
        int[] commandsAndEvents = {1, 1, 2, 2, 4, 4, 8, 5, 16, 14, 32, 15, 17, 32, 18, 33, 35, 17, 40, 7, 41, 7, 255, 20, 65535, 12};
        for (int i = 0; i < commandsAndEvents.length; i += 2) {
            COMMAND_EVENTS.put(commandsAndEvents[i], commandsAndEvents[i + 1]);
        }
    }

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
    /** Each account's profile as the app last sent it; at first the names it registered with. */
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final AtomicLong lastContactId = new AtomicLong();
    /** Each alarm's feed: events (type 0), service events (1) and trips (2). */
    private final Map<Long, List<Map<String, Object>>> feeds = new ConcurrentHashMap<>();
    /** Each alarm's trips by id, the one it is driving included. */
    private final Map<Long, Map<Long, Trip>> trips = new ConcurrentHashMap<>();
    /** The trip that each driving alarm is on. */
    private final Map<Long, Trip> liveTrips = new ConcurrentHashMap<>();
    /** Each account's geo zones by id. */
    private final Map<String, Map<Long, Map<String, Object>>> geoZones = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicLong lastEventId = new java.util.concurrent.atomic.AtomicLong();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Bundle>> bundles = new ConcurrentHashMap<>();
    private final List<Map<String, String>> callRequests = new CopyOnWriteArrayList<>();
    private final PaymentPageStandIn paymentPage = new PaymentPageStandIn();
    private int purchases;
    private final Map<Long, Map<String, Object>> deviceSettings = new ConcurrentHashMap<>();
    private final Map<Long, List<Long>> pushRules = new ConcurrentHashMap<>();
    private final List<DocumentRequest> documentRequests = new CopyOnWriteArrayList<>();

    /** A request with documents as received: where it was sent, its text fields and its files by name. */
    public static class DocumentRequest {
        public final String path;
        public final Map<String, List<String>> fields = new LinkedHashMap<>();
        public final Map<String, Attachment> files = new LinkedHashMap<>();

        DocumentRequest(String path) {
            this.path = path;
        }
    }

    public ServerStandIn() {
        accounts.put("demo", new Account(1, "password", "Demo", "User", "+70000000099"));
        alarms.put(1001L, new Alarm(1001, "1234", "DX-91", 55.7558, 37.6173, "demo", false));
        alarms.put(1002L, new Alarm(1002, "1234", "DX-91", 59.9386, 30.3141, null, false));
        alarms.put(1003L, new Alarm(1003, "1234", "DXL-3000", 53.9045, 27.5615, null, true));
        alarms.put(1004L, new Alarm(1004, "1234", "NAV-08", 55.7558, 37.6173, null, false));
        alarms.get(1004L).type = "nav8";
        firmware.put("DX-91", "2.41");
        firmware.put("DXL-3000", "1.17");
        history("demo", alarms.get(1001L));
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
     * The requests with documents received, in order.
     */
    public List<DocumentRequest> getDocumentRequests() {
        return documentRequests;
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
        Map<String, String> form = parseForm(request.getBody().clone().readUtf8());
        switch (url.encodedPath()) {
            case "/api/token":
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return answer(ok("token", token));
            case "/api/users/login":
                return login(form);
            case "/api/users/register":
                return register(form);
            case "/api/users/send-pin":
                return sendPin(form.get("pin"));
            case "/fastdocsend.php":
            case "/insurance":
            case "/agreement.php":
                return documents(request);
            case "/api/v4/updates/ws":
                return updates(accessTokens.get(String.valueOf(url.queryParameter("access_token"))));
            default:
                if (url.encodedPath().startsWith("/pay/")) {
                    return paymentPage.visit(url.pathSegments().get(1),
                            (login, amount) -> balances.merge(login, amount, Integer::sum));
                }
                if (url.encodedPath().startsWith("/firmware/")) {
                    return firmwareFile(url.pathSegments().get(1));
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
            case "/api/users/profile":
                return profile(login);
            case "/api/users/profile/save":
                return saveProfile(login, form.get("profile"));
            case "/api/users/delete":
                return deleteAccount(login);
            case "/api/geozones":
                return answer(ok("geozones", geoZoneIds(login)));
            case "/api/geozone":
                return geoZone(login, url.queryParameter("id"));
            case "/api/lenta":
                return lenta(login, url.queryParameter("id"), url.queryParameter("limit"));
            case "/api/tracks":
                return track(login, url.queryParameter("id"), url.queryParameter("track_id"));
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
            case "/api/devices/settings":
                return settings(ownedAlarm(login, url.queryParameter("id")));
            case "/api/devices/settings/save":
                return saveSettings(ownedAlarm(login, form.get("id")), form.get("settings"));
            case "/api/devices/push-rules":
                return pushRules(ownedAlarm(login, url.queryParameter("id")));
            case "/api/devices/push-rules/save":
                return savePushRules(ownedAlarm(login, form.get("id")), form.get("rules"));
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

    private MockResponse profile(String login) {
        JsonObject profile = profiles.computeIfAbsent(login, key -> {
            JsonObject registered = new JsonObject();
            registered.addProperty("first_name", accounts.get(key).name);
            registered.addProperty("last_name", accounts.get(key).lastName);
            JsonArray contacts = new JsonArray();
            for (Map<String, Object> contact : contacts(key, accounts.get(key))) {
                JsonObject item = gson.toJsonTree(contact).getAsJsonObject();
                item.addProperty("id", lastContactId.incrementAndGet());
                item.addProperty("enabled", 1);
                item.addProperty("is_main", 1);
                contacts.add(item);
            }
            registered.add("contacts", contacts);
            return registered;
        });
        Map<String, Object> result = ok("user_id", accounts.get(login).id);
        for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
            result.put(field.getKey(), field.getValue());
        }
        return answer(result);
    }

    /**
     * Keeps the profile as sent, giving each new contact its id; a second e-mail that is not an
     * e-mail address is refused.
     */
    private MockResponse saveProfile(String login, String json) {
        JsonObject profile = gson.fromJson(String.valueOf(json), JsonObject.class);
        if (profile == null || !profile.has("contacts")) {
            return answer(fail("No profile"));
        }
        JsonElement email = profile.get("secondary_email");
        if (email != null && !email.getAsString().matches("[^@\\s]+@[^@\\s]+")) {
            return answer(fail("Wrong e-mail address"));
        }
        for (JsonElement contact : profile.getAsJsonArray("contacts")) {
            if (!contact.getAsJsonObject().has("id")) {
                contact.getAsJsonObject().addProperty("id", lastContactId.incrementAndGet());
            }
        }
        profiles.put(login, profile);
        return answer(ok(null, null));
    }

    /**
     * Deletes the account: its login is refused from now on, its sessions end and its alarms are
     * free to be added again.
     */
    private MockResponse deleteAccount(String login) {
        accounts.remove(login);
        profiles.remove(login);
        sessions.values().removeIf(login::equals);
        accessTokens.values().removeIf(login::equals);
        for (Alarm alarm : owned(login)) {
            alarm.owner = null;
        }
        return answer(ok(null, null));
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
        device.put("type", alarm.type);
        device.put("model", alarm.model);
        device.put("phone", "+7900000" + alarm.serial);
        device.put("photo", "default");
        return device;
    }

    /**
     * The status the alarm reports now: a running engine warms up and charges the battery.
     */
    private Map<String, Object> state(Alarm alarm) {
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
        status.put("rot", 0);
        status.put("move", 0);
        driving(alarm, status);
        return status;
    }

    private Map<String, Object> streamState(Alarm alarm) {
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

    /** The file of a model's latest firmware, made as its Bluetooth module's loader takes it. */
    private MockResponse firmwareFile(String name) {
        for (Map.Entry<String, String> entry : firmware.entrySet()) {
            if (name.equals(entry.getKey() + "-" + entry.getValue() + ".bin")) {
                return new MockResponse().setBody(new Buffer().write(AlarmModuleStandIn.firmwareFile(entry.getKey(), entry.getValue())));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Runs a command on an alarm of the account: 1 arms, 2 disarms, 4 starts the engine, 8 stops
     * it, 16 and 32 turn tracking on and off, 21 and 22 the heater; the others record their event
     * or only sound or switch something outside the state. The result and the new state go down
     * the account's update streams.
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
            case "16":
                alarm.bitState |= TRACKING;
                break;
            case "32":
                alarm.bitState &= ~TRACKING;
                break;
            case "21":
                alarm.bitState |= HEATER;
                break;
            case "22":
                alarm.bitState &= ~HEATER;
                break;
            default:
                if (!COMMAND_EVENTS.containsKey(Integer.parseInt(command)) && !SIGNALS.contains(Integer.parseInt(command))) {
                    return answer(fail("Unknown command"));
                }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("dev_id", alarm.id);
        result.put("command", Integer.parseInt(command));
        result.put("result", 0);
        push(alarm, "command", result);
        push(alarm, "state", streamState(alarm));
        Integer eventId = COMMAND_EVENTS.get(Integer.parseInt(command));
        if (eventId != null) {
            push(alarm, "event", event(alarm, eventId, System.currentTimeMillis() / 1000, null));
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

    /** A trip: its points (x, y, ts) and whether the alarm was armed, so driven off under alarm. */
    private static class Trip {
        final long id;
        final boolean alarm;
        final List<Map<String, Object>> points = new java.util.concurrent.CopyOnWriteArrayList<>();

        Trip(long id, boolean alarm) {
            this.id = id;
            this.alarm = alarm;
        }

        Map<String, Object> point(int index) {
            return points.get(index < 0 ? points.size() + index : index);
        }

        /** The length in km, point to point. */
        double km() {
            double km = 0;
            for (int i = 1; i < points.size(); i++) {
                km += kmBetween((double) point(i - 1).get("x"), (double) point(i - 1).get("y"),
                        (double) point(i).get("x"), (double) point(i).get("y"));
            }
            return km;
        }
    }

    /**
     * Whether the account has an update stream open.
     */
    public boolean isStreaming(String login) {
        return !streams.getOrDefault(login, java.util.Collections.emptySet()).isEmpty();
    }

    /**
     * The alarm drives: the first call sets off from where it is parked (the update streams get the
     * moving state with the new track), each later call moves it one step north-east and sends the
     * new point and state.
     */
    public void drive(long alarmId) {
        Alarm alarm = alarms.get(alarmId);
        long now = System.currentTimeMillis() / 1000;
        Trip trip = liveTrips.get(alarmId);
        if (trip == null) {
            startTrip(alarm, now);
            push(alarm, "state", streamState(alarm));
        } else {
            step(alarm, trip, 0.003, 0.004, now);
            push(alarm, "point", trackPoint(alarm, trip.point(-1)));
            push(alarm, "state", streamState(alarm));
        }
    }

    /**
     * The alarm parks: its trip ends and joins its feed, and the update streams get the parked state.
     */
    public void park(long alarmId) {
        Alarm alarm = alarms.get(alarmId);
        Trip trip = liveTrips.get(alarmId);
        if (trip != null) {
            endTrip(alarm, trip);
            push(alarm, "state", streamState(alarm));
        }
    }

    /**
     * The demo alarm's past, four hours ago: disarmed, engine started, driven home (a position
     * report on the way, the home zone entered near the end), engine stopped, armed, a report of its
     * tags and relays, and disarmed an hour ago; and the account's geo zones around home.
     */
    private void history(String login, Alarm alarm) {
        double homeX = alarm.x;
        double homeY = alarm.y;
        Map<Long, Map<String, Object>> zones = new ConcurrentHashMap<>();
        zones.put(1L, zone(1, "circle", new double[][]{{homeX, homeY}}, 300));
        zones.put(2L, zone(2, "polygon", new double[][]{{homeX + 0.01, homeY - 0.02}, {homeX + 0.02, homeY}, {homeX + 0.01, homeY + 0.02}}, 0));
        zones.put(3L, zone(3, "polyline", new double[][]{{homeX - 0.05, homeY - 0.08}, {homeX, homeY}}, 0));
        geoZones.put(login, zones);

        long time = System.currentTimeMillis() / 1000 - 4 * 3600;
        alarm.x = homeX - 0.05;
        alarm.y = homeY - 0.08;
        event(alarm, 2, time, null);
        alarm.bitState |= ENGINE;
        event(alarm, 4, time += 60, null);
        Trip trip = startTrip(alarm, time += 60);
        for (int i = 1; i <= 8; i++) {
            step(alarm, trip, 0.05 / 8, 0.08 / 8, time += 120);
            if (i == 4) {
                Map<String, Object> body = new HashMap<>();
                body.put("status", 0);
                event(alarm, 250, time, body);
            } else if (i == 7) {
                serviceEvent(alarm, 5, 1L, time);
            }
        }
        alarm.x = homeX;
        alarm.y = homeY;
        endTrip(alarm, trip);
        alarm.bitState &= ~ENGINE;
        event(alarm, 5, time += 60, null);
        alarm.bitState |= ARMED;
        event(alarm, 1, time += 60, null);
        Map<String, Object> body = new HashMap<>();
        body.put("metka", 1);
        body.put("metkaVolt", 3.1);
        body.put("brelok", 2);
        body.put("brelokVolt", 2.9);
        body.put("relays", 5);
        event(alarm, 220, time + 60, body);
        alarm.bitState &= ~ARMED;
        event(alarm, 2, System.currentTimeMillis() / 1000 - 3600, null);
    }

    private Map<String, Object> zone(long id, String type, double[][] points, double radius) {
        Map<String, Object> zone = new HashMap<>();
        zone.put("id", id);
        zone.put("type", type);
        zone.put("points", gson.toJson(points));
        zone.put("radius", radius);
        return zone;
    }

    private List<Map<String, Object>> geoZoneIds(String login) {
        List<Map<String, Object>> ids = new ArrayList<>();
        for (Long id : geoZones.getOrDefault(login, java.util.Collections.emptyMap()).keySet()) {
            Map<String, Object> zone = new HashMap<>();
            zone.put("id", id);
            ids.add(zone);
        }
        return ids;
    }

    private MockResponse geoZone(String login, String id) {
        Map<String, Object> zone = id == null || !id.matches("\\d+") ? null
                : geoZones.getOrDefault(login, java.util.Collections.emptyMap()).get(Long.parseLong(id));
        if (zone == null) {
            return answer(fail("No such geo zone"));
        }
        Map<String, Object> result = ok(null, null);
        result.putAll(zone);
        return answer(result);
    }

    /** An alarm's feed, newest first, at most limit items. */
    private MockResponse lenta(String login, String id, String limit) {
        Alarm alarm = ownedAlarm(login, id);
        if (alarm == null) {
            return answer(fail("No such device"));
        }
        List<Map<String, Object>> lenta = new ArrayList<>(feed(alarm));
        lenta.sort((a, b) -> Long.compare((long) b.get("time"), (long) a.get("time")));
        int max = limit == null || !limit.matches("\\d+") ? lenta.size() : Math.min(lenta.size(), Integer.parseInt(limit));
        return answer(ok("lenta", new ArrayList<>(lenta.subList(0, max))));
    }

    private MockResponse track(String login, String id, String trackId) {
        Alarm alarm = ownedAlarm(login, id);
        Trip trip = alarm == null || trackId == null || !trackId.matches("\\d+") ? null
                : trips.getOrDefault(alarm.id, java.util.Collections.emptyMap()).get(Long.parseLong(trackId));
        if (trip == null) {
            return answer(fail("No such trip"));
        }
        Map<String, Object> result = ok("items", trip.points);
        result.put("alarm", trip.alarm);
        return answer(result);
    }

    private List<Map<String, Object>> feed(Alarm alarm) {
        return feeds.computeIfAbsent(alarm.id, key -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private void record(Alarm alarm, int type, long time, Map<String, Object> obj) {
        Map<String, Object> item = new HashMap<>();
        item.put("type", type);
        item.put("time", time);
        item.put("obj", obj);
        feed(alarm).add(item);
    }

    /** Records an event of the alarm where it is now, with the state it has now. */
    private Map<String, Object> event(Alarm alarm, int eventId, long time, Map<String, Object> body) {
        Map<String, Object> status = state(alarm);
        Map<String, Object> event = new HashMap<>();
        event.put("id", lastEventId.incrementAndGet());
        event.put("dev_id", alarm.id);
        event.put("dtime", time);
        event.put("eventid1", eventId);
        event.put("bit_state_1", alarm.bitState | GPS);
        event.put("x", alarm.x);
        event.put("y", alarm.y);
        for (String key : new String[]{"voltage", "engine_temp", "cabin_temp", "out_temp"}) {
            event.put(key, status.get(key));
        }
        if (body != null) {
            event.put("body", body);
        }
        record(alarm, 0, time, event);
        return event;
    }

    /** Records a service event (type 5: a geo zone entered) where the alarm is now. */
    private void serviceEvent(Alarm alarm, int type, Long zoneId, long time) {
        Map<String, Object> values = new HashMap<>();
        values.put("x", Math.round(alarm.x * 1e6));
        values.put("y", Math.round(alarm.y * 1e6));
        Map<String, Object> event = new HashMap<>();
        event.put("id", lastEventId.incrementAndGet());
        event.put("dev_id", alarm.id);
        event.put("dtime", time);
        event.put("type", type);
        event.put("geozone_id", zoneId);
        event.put("values", values);
        record(alarm, 1, time, event);
    }

    private Trip startTrip(Alarm alarm, long time) {
        Trip trip = new Trip(lastEventId.incrementAndGet(), (alarm.bitState & ARMED) != 0);
        trips.computeIfAbsent(alarm.id, key -> new ConcurrentHashMap<>()).put(trip.id, trip);
        liveTrips.put(alarm.id, trip);
        step(alarm, trip, 0, 0, time);
        return trip;
    }

    private static void step(Alarm alarm, Trip trip, double dx, double dy, long time) {
        alarm.x += dx;
        alarm.y += dy;
        Map<String, Object> point = new HashMap<>();
        point.put("x", alarm.x);
        point.put("y", alarm.y);
        point.put("ts", time);
        trip.points.add(point);
    }

    /** Ends the trip and puts it in the feed: start and end places in degrees times 1,000,000. */
    private void endTrip(Alarm alarm, Trip trip) {
        liveTrips.remove(alarm.id);
        Map<String, Object> first = trip.point(0);
        Map<String, Object> last = trip.point(-1);
        long start = (long) first.get("ts");
        long end = (long) last.get("ts");
        Map<String, Object> obj = new HashMap<>();
        obj.put("id", trip.id);
        obj.put("dev_id", alarm.id);
        obj.put("start", start);
        obj.put("end", end);
        obj.put("start_x", Math.round((double) first.get("x") * 1e6));
        obj.put("start_y", Math.round((double) first.get("y") * 1e6));
        obj.put("end_x", Math.round((double) last.get("x") * 1e6));
        obj.put("end_y", Math.round((double) last.get("y") * 1e6));
        obj.put("len", trip.km());
        obj.put("speed", end > start ? trip.km() * 3600 / (end - start) : 0.0);
        obj.put("closed", 1);
        obj.put("alarm", trip.alarm);
        record(alarm, 2, end, obj);
    }

    /** While the alarm drives, its status says so and carries the trip so far. */
    private void driving(Alarm alarm, Map<String, Object> status) {
        Trip trip = liveTrips.get(alarm.id);
        if (trip == null) {
            return;
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> point : trip.points) {
            points.add(trackPoint(alarm, point));
        }
        Map<String, Object> track = new HashMap<>();
        track.put("points", points);
        track.put("length", trip.km());
        track.put("speed", DRIVING_SPEED);
        track.put("alarm", trip.alarm);
        status.put("move", 1);
        status.put("speed", DRIVING_SPEED);
        status.put("rot", DRIVING_HEADING);
        status.put("track", track);
    }

    private static Map<String, Object> trackPoint(Alarm alarm, Map<String, Object> point) {
        Map<String, Object> trackPoint = new HashMap<>();
        trackPoint.put("dev_id", alarm.id);
        trackPoint.put("x", point.get("x"));
        trackPoint.put("y", point.get("y"));
        trackPoint.put("dtime", point.get("ts"));
        return trackPoint;
    }

    private void push(Alarm alarm, String type, Map<String, Object> data) {
        if (alarm.owner == null) {
            return;
        }
        for (WebSocket stream : streams.getOrDefault(alarm.owner, java.util.Collections.emptySet())) {
            stream.send(message(type, data));
        }
    }

    private static double kmBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        return Math.hypot(latitude1 - latitude2, (longitude1 - longitude2) * Math.cos(Math.toRadians(latitude1))) * 111.2;
    }

    /**
     * A device's settings as it was given them last; at first its factory ones.
     */
    private MockResponse settings(Alarm alarm) {
        if (alarm == null) {
            return answer(fail("No such device"));
        }
        Map<String, Object> settings = new HashMap<>();
        settings.put(String.valueOf(alarm.id), deviceSettings.computeIfAbsent(alarm.id, id -> factorySettings(alarm)));
        return answer(ok("device_settings", settings));
    }

    @SuppressWarnings("unchecked")
    private MockResponse saveSettings(Alarm alarm, String json) {
        if (alarm == null) {
            return answer(fail("No such device"));
        }
        Map<String, Object> settings;
        try {
            settings = gson.fromJson(json, Map.class);
        } catch (RuntimeException e) {
            settings = null;
        }
        if (settings == null) {
            return answer(fail("Wrong settings"));
        }
        deviceSettings.put(alarm.id, settings);
        return answer(ok(null, null));
    }

    private static Map<String, Object> factorySettings(Alarm alarm) {
        Map<String, Object> settings = new HashMap<>();
        if ("nav8".equals(alarm.type)) {
            settings.put("enable", 512 | 2048);
            settings.put("timezone", 180);
            settings.put("power_on_period", 24 * 60);
            settings.put("power_on_reference_time", 8 * 60);
            settings.put("gps_activate", 1);
            settings.put("gps_find_timeout", 5);
            return settings;
        }
        settings.put("trans_alarm_event", 1);
        settings.put("trans_auto_gsm", 1);
        settings.put("trans_auto_time", 10);
        settings.put("utc_offset", 3);
        settings.put("enstart_day0_time1", 7 * 60);
        for (int day = 1; day <= 7; day++) {
            settings.put("enstart_day" + day + "_time1", 7 * 60);
            settings.put("enstart_day" + day + "_time2", 18 * 60);
        }
        settings.put("engine_start_temp_value", -20);
        settings.put("engine_start_voltage_value", 11.5);
        settings.put("engine_stop_time", 1);
        settings.put("engine_stop_time_value", 20);
        settings.put("engine_stop_temp_value", 60);
        settings.put("engine_start_period", 4);
        settings.put("turboTimerWorkTime", 3);
        settings.put("handsFreeTokenRSSILevel", 70);
        settings.put("handsFreeTokenHysteresisLevel", 20);
        settings.put("handsFreePhoneRSSILevel", 75);
        settings.put("handsFreePhoneHysteresisLevel", 20);
        for (String sensor : new String[]{"hit", "ext"}) {
            settings.put("sensor_" + sensor + "_level1", 30);
            settings.put("sensor_" + sensor + "_level1_enable", 1);
            settings.put("sensor_" + sensor + "_level2", 60);
            settings.put("sensor_" + sensor + "_level2_enable", 1);
        }
        settings.put("sensor_move", 50);
        settings.put("sensor_move_enable", 1);
        settings.put("sensor_incline", 50);
        settings.put("sensor_incline_enable", 1);
        return settings;
    }

    private MockResponse pushRules(Alarm alarm) {
        if (alarm == null) {
            return answer(fail("No such device"));
        }
        Map<String, Object> result = ok("dev_id", alarm.id);
        result.put("rules", pushRules.getOrDefault(alarm.id, new ArrayList<>()));
        return answer(result);
    }

    private MockResponse savePushRules(Alarm alarm, String ids) {
        if (alarm == null || ids == null || !ids.matches("(\\d+(,\\d+)*)?")) {
            return answer(fail("Wrong push rules"));
        }
        List<Long> rules = new ArrayList<>();
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            rules.add(Long.parseLong(id));
        }
        pushRules.put(alarm.id, rules);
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
            double km = kmBetween(latitude, longitude, (double) place[1], (double) place[2]);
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
        // An account registered with its e-mail as its login (the demo account's is not one).
        for (Object[] contact : new Object[][]{{1, login.contains("@") ? login : null}, {3, account.phone}}) {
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

    /**
     * Keeps a request with documents, a multipart form, with its parts: a text field, or a file
     * with its name and headers. A request without any part is refused.
     */
    private MockResponse documents(RecordedRequest request) {
        DocumentRequest received = new DocumentRequest(request.getRequestUrl().encodedPath());
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(String.valueOf(request.getHeader("Content-Type")));
        if (boundary.find()) {
            ByteString delimiter = ByteString.encodeUtf8("\r\n--" + boundary.group(1));
            ByteString body = new Buffer().writeUtf8("\r\n").write(request.getBody().readByteString()).readByteString();
            // Each part sits between two delimiters; the last delimiter ends in "--".
            for (int at = body.indexOf(delimiter), next; at >= 0; at = next) {
                next = body.indexOf(delimiter, at + delimiter.size());
                if (next < 0) {
                    break;
                }
                ByteString part = body.substring(at + delimiter.size(), next);
                int split = part.indexOf(ByteString.encodeUtf8("\r\n\r\n"));
                String[] headers = part.substring(2, split).utf8().split("\r\n");
                ByteString content = part.substring(split + 4);
                Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(headers[0]);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers[0]);
                if (!name.find()) {
                    continue;
                }
                if (file.find()) {
                    received.files.put(name.group(1), attachment(file.group(1), content.toByteArray(), headers));
                } else {
                    received.fields.computeIfAbsent(name.group(1), key -> new ArrayList<>()).add(content.utf8());
                }
            }
        }
        if (received.fields.isEmpty() && received.files.isEmpty()) {
            return answer(fail("Nothing received")).setResponseCode(400);
        }
        documentRequests.add(received);
        return answer(ok("files", received.files.size()));
    }

    private static Attachment attachment(String fileName, byte[] content, String[] headers) {
        return new Attachment() {
            @Override
            public String getFileName() {
                return fileName;
            }

            @Override
            public InputStream openStream() {
                return new ByteArrayInputStream(content);
            }

            @Override
            public String[] getHeaders() {
                return headers;
            }
        };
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
