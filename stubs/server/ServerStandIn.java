package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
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
 * yet (serial 1002, and 1003 which must be transferred to PRO first; password 1234), and a NAV-08
 * nobody has added (serial 1004, password 1234). Each device keeps its settings, which start as
 * its factory ones, and its push rules, as the app last saved them.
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
        /** The points of the trip under way, or null while the car is parked. */
        List<Map<String, Object>> trip;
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

    private static final long ARMED = 1;
    private static final long ENGINE = 1 << 2;
    private static final long TRACKING = 1 << 4;
    private static final long HEATER = 1 << 5;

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
    private final Map<Long, Map<String, Object>> deviceSettings = new ConcurrentHashMap<>();
    private final Map<Long, List<Long>> pushRules = new ConcurrentHashMap<>();

    public ServerStandIn() {
        accounts.put("demo", new Account(1, "password", "Demo", "User", ""));
        alarms.put(1001L, new Alarm(1001, "1234", "DX-91", 55.7558, 37.6173, "demo", false));
        alarms.put(1002L, new Alarm(1002, "1234", "DX-91", 59.9386, 30.3141, null, false));
        alarms.put(1003L, new Alarm(1003, "1234", "DXL-3000", 53.9045, 27.5615, null, true));
        alarms.put(1004L, new Alarm(1004, "1234", "NAV-08", 55.7558, 37.6173, null, false));
        alarms.get(1004L).type = "nav8";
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
     * How many requests the app has sent.
     */
    public int getRequestCount() {
        return server.getRequestCount();
    }

    /**
     * Whether an update stream of the account is open.
     */
    public boolean hasUpdateStream(String login) {
        return !streams.getOrDefault(login, java.util.Collections.emptySet()).isEmpty();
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
        device.put("type", alarm.type);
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
        status.put("speed", alarm.trip != null ? 40.0 : 0.0);
        status.put("move", alarm.trip != null ? 1 : 0);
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
     * it, 16 and 32 turn tracking on and off, 21 and 22 the heater. The result and the new state
     * go down the account's update streams.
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
                return answer(fail("Unknown command"));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("dev_id", alarm.id);
        result.put("command", Integer.parseInt(command));
        result.put("result", 0);
        push(alarm, message("command", result));
        push(alarm, message("state", streamState(alarm)));
        return answer(ok(null, null));
    }

    /**
     * The alarm reports a new position, as when its car is driven: the first move starts a trip,
     * whose track goes down the owner's update streams with the new state; each later one goes
     * down as a point of that track.
     */
    public void moveAlarm(long id, double x, double y) {
        Alarm alarm = alarms.get(id);
        alarm.x = x;
        alarm.y = y;
        Map<String, Object> point = new HashMap<>();
        point.put("dev_id", alarm.id);
        point.put("x", x);
        point.put("y", y);
        point.put("dtime", System.currentTimeMillis() / 1000);
        boolean starting = alarm.trip == null;
        if (starting) {
            alarm.trip = new ArrayList<>();
        }
        alarm.trip.add(point);
        Map<String, Object> state = streamState(alarm);
        Map<String, Object> track = new HashMap<>();
        track.put("points", alarm.trip);
        state.put("track", track);
        push(alarm, starting ? message("state", state) : message("point", point));
    }

    /** The alarm's car stops: the trip ends and the new state goes down the update streams. */
    public void parkAlarm(long id) {
        Alarm alarm = alarms.get(id);
        alarm.trip = null;
        push(alarm, message("state", streamState(alarm)));
    }

    private void push(Alarm alarm, String message) {
        for (WebSocket stream : streams.getOrDefault(String.valueOf(alarm.owner), java.util.Collections.emptySet())) {
            stream.send(message);
        }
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
            double km = Math.hypot(latitude - (double) place[1],
                    (longitude - (double) place[2]) * Math.cos(Math.toRadians(latitude))) * 111.2;
            if (km < best) {
                best = km;
                nearest = place;
            }
        }
        return best < 10 ? (String) nearest[0] : String.format(Locale.US, "%.0f km from %s", best, nearest[0]);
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
