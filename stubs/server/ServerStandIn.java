package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's server, which can't be had here: a plain HTTP server on this machine
 * (okhttp's MockWebServer) that keeps accounts and sessions in memory and answers the app's
 * account requests from what they send. It knows the demo account from the start.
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

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sentPins = new ConcurrentHashMap<>();

    public ServerStandIn() {
        accounts.put("demo", new Account(1, "password", "Demo", "User", ""));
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
        result.put("access_token", UUID.randomUUID().toString());
        return answer(result);
    }

    private MockResponse account(String sessionId) {
        String login = sessionId == null ? null : sessions.get(sessionId);
        if (login == null) {
            Map<String, Object> expired = new HashMap<>();
            expired.put("status", "sid-expired");
            return answer(expired);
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
