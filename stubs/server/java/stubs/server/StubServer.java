package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which is not part of this project: a small HTTP server on the
 * loopback address that answers every endpoint of APIService with state kept in memory (Store,
 * seeded from stub-server/seed.json). URL layout: the API under /api/, the web pages at the root
 * (/app/feedback, /app/sugenprivacy, /app/headlineprivacy, /launch), covers under /covers/, chapter
 * text under /content/ and the payment page of an order under /pay/. Errors are JSON
 * {"code": int, "message": text} with an HTTP status (400, 401, 402, 403, 404). Billing is a
 * stand-in: no order is ever paid; only a test's own call to giveBalance gives a user coins.
 */
public class StubServer {

    /** A refused call: HTTP status, error code and message of the JSON error body. */
    static class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    interface Route {
        /** Returns the JSON body (a JsonElement or an object Gson writes), or null for 204. */
        Object handle(Req r);
    }

    /** One request: path segments matched by "*", query and form fields, the caller's user. */
    class Req {
        final List<String> args = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        String body = "";
        String root;
        List<String> auth;

        String arg(int i) {
            return args.get(i);
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user whose token came in the Authorization header, or null. */
        Store.User userOrNull() {
            if (auth != null) {
                for (String header : auth) {
                    Integer id = store.sessions.get(header.substring(header.lastIndexOf(' ') + 1));
                    if (id != null) {
                        return store.users.get(id);
                    }
                }
            }
            return null;
        }

        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) {
                throw new Fail(401, 401, "未登录");
            }
            return u;
        }

        JsonObject json() {
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("/app/feedback", "feedback.html");
        PAGES.put("/app/sugenprivacy", "privacy.html");
        PAGES.put("/app/headlineprivacy", "privacy.html");
        PAGES.put("/launch", "launch.html");
    }

    final Store store = new Store();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final HttpServer http;

    /** Listens on 127.0.0.1 at the given port (0 takes a free one); call start() to serve. */
    public StubServer(int port) throws IOException {
        BookRoutes.register(this);
        AccountRoutes.register(this);
        WalletRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app's Retrofit uses as its base URL. */
    public String apiUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    /** The address the app uses as its web base (WEB_ENDPOINT). */
    public String webUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Test hook, the only way to coins: credits a recharge of the given coins to the user. */
    public synchronized void giveBalance(int userId, int coins) {
        Store.User u = store.users.get(userId);
        u.primaryBalance += coins;
        JsonObject record = new JsonObject();
        record.addProperty("recharge_amount", coins);
        record.addProperty("give_amount", 0);
        record.addProperty("time", Store.now());
        record.addProperty("business_type", "充值");
        record.addProperty("pay_method", "ALIPAY");
        record.addProperty("transaction_type", "RECHARGE");
        u.rechargeRecords.add(0, record);
    }

    /** The last SMS code sent to the phone (the code is also written to the log). */
    public synchronized String lastSmsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** Registers an API route: the method, a space and the path, where a "*" segment matches any one. */
    void route(String spec, Route route) {
        routes.put(spec, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String root = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + getPort());
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), root);
            } else if (path.startsWith("/covers/") && !path.contains("..")) {
                send(ex, 200, "image/png", resource("covers/" + path.substring(8)));
            } else if (path.startsWith("/content/")) {
                content(ex, path.substring(9).replace(".txt", "").split("/"));
            } else if (path.startsWith("/pay/")) {
                send(ex, 200, "text/html; charset=utf-8", resource("web/pay.html"));
            } else if (PAGES.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", resource("web/" + PAGES.get(path)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            send(ex, f.status, "text/plain; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, String root) throws IOException {
        String[] segments = path.split("/");
        Req r = new Req();
        r.root = root;
        r.auth = ex.getRequestHeaders().get("Authorization");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.body, r.params);
        }
        int status;
        String json;
        synchronized (this) {
            try {
                Route route = find(ex.getRequestMethod() + " ", segments, r);
                Object result = route.handle(r);
                status = result == null ? 204 : 200;
                json = result == null ? null : gson.toJson(result instanceof JsonElement
                        ? (JsonElement) result : gson.toJsonTree(result));
            } catch (Fail f) {
                status = f.status;
                JsonObject error = new JsonObject();
                error.addProperty("code", f.code);
                error.addProperty("message", f.getMessage());
                json = error.toString();
            }
        }
        System.out.println("[stub-server] " + ex.getRequestMethod() + " /api/" + path + " -> " + status);
        if (json == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            send(ex, status, "application/json; charset=utf-8",
                    json.replace(Store.ROOT, root).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Route find(String method, String[] segments, Req r) throws UnsupportedEncodingException {
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            if (!e.getKey().startsWith(method)) {
                continue;
            }
            String[] spec = e.getKey().substring(method.length()).split("/");
            if (spec.length != segments.length) {
                continue;
            }
            r.args.clear();
            boolean match = true;
            for (int i = 0; i < spec.length && match; i++) {
                String segment = URLDecoder.decode(segments[i], "UTF-8");
                if (spec[i].equals("*")) {
                    r.args.add(segment);
                } else {
                    match = spec[i].equals(segment);
                }
            }
            if (match) {
                return e.getValue();
            }
        }
        throw new Fail(404, 404, "没有这个接口");
    }

    /** Chapter text: free chapters for anyone, paid ones for a user who bought them. */
    private void content(HttpExchange ex, String[] bidCid) throws IOException {
        Req r = new Req();
        r.auth = ex.getRequestHeaders().get("Authorization");
        int status = 200;
        String text;
        synchronized (this) {
            try {
                Store.Chapter c = store.chapter(bidCid[0], bidCid.length > 1 ? bidCid[1] : "");
                Store.User u = r.userOrNull();
                if (!store.readable(u, c)) {
                    throw u == null ? new Fail(401, 401, "未登录") : new Fail(402, 2001, "本章需要购买");
                }
                text = c.text;
            } catch (Fail f) {
                status = f.status;
                text = "{\"code\":" + f.code + ",\"message\":\"" + f.getMessage() + "\"}";
            }
        }
        send(ex, status, status == 200 ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-server/" + name);
        if (in == null) {
            throw new Fail(404, 404, name);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the server on the port given as the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("[stub-server] API " + server.apiUrl() + " , web " + server.webUrl());
    }
}
