package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (stubs/). Every host of the app resolves to this one server when
 * the system property {@code xes.server.url} is set (AppHostInfo hands it out for every host), so a
 * request keeps the app's own path and is answered here by path alone.
 * <p>
 * Answers are computed from the request and from the data kept in stubs/server/data/*.json (read
 * at start; a job's writes stay in memory for the life of the server). Each answer is wrapped in
 * the envelope HttpResponseParser reads: {"stat":1,"msg":"","data":...}; a {@link Refusal} gives
 * {"stat":0,"code":...,"msg":...,"data":""}.
 * <p>
 * Adding endpoints: a part writes its own class in this package with a
 * {@code static void register(AppServer server)} that calls {@link #route} once per path, and adds
 * one line for it in {@link #registerRoutes()}. A single extra route is one line too:
 * {@code server.route("/some/path", call -> ...)}.
 * <p>
 * Start: {@code java -cp target/classes:<gson jar> server.AppServer [port]} (port 0 or none: a
 * free one); it prints its url. Tests use src/test/java/server/ServerRule.
 */
public final class AppServer {

    /** One endpoint: returns the value of "data" (any object Gson can write), or throws a Refusal. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** The app's business error: stat 0 with a message the app shows, and an optional code. */
    public static final class Refusal extends RuntimeException {
        final int code;

        public Refusal(String msg) {
            this(0, msg);
        }

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is, without the envelope (for endpoints whose callers read another shape, or files). */
    public static final class Raw {
        final int status;
        final byte[] body;
        final String type;

        public Raw(JsonElement body) {
            this(200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public Raw(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    /** One request: its path, its parameters (query, form or JSON body), its headers and the kept data. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final JsonObject json;
        public final byte[] body;
        public final DataStore data;
        private final HttpExchange exchange;

        Call(HttpExchange exchange, Map<String, String> params, JsonObject json, byte[] body, DataStore data) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.params = params;
            this.json = json;
            this.body = body;
            this.data = data;
        }

        /** A parameter's value, or "" when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** A cookie's value ("name=value;" pairs of the Cookie header), or "". */
        public String cookie(String name) {
            for (String pair : header("Cookie").split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
            return "";
        }

        /** The signed-in account, found by the tal_token cookie (or parameter, as the account SDK sends it), or null. */
        public JsonObject user() {
            return data.userByToken(cookie("tal_token").isEmpty() ? param("tal_token") : cookie("tal_token"));
        }

        /** The signed-in account, or a refusal with stat 9, which the app reads as signed out. */
        public JsonObject requireUser() {
            JsonObject user = user();
            if (user == null) {
                throw new Refusal(9, "登录已过期，请重新登录");
            }
            return user;
        }
    }

    private static final Gson GSON = new Gson();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final DataStore data;
    private HttpServer http;
    private ExecutorService workers;

    public AppServer(Path dataDir) {
        data = new DataStore(dataDir);
        registerRoutes();
    }

    /** One line per part's routes. */
    private void registerRoutes() {
        StartRoutes.register(this);
        RedPointRoutes.register(this);
        FileRoutes.register(this);
        AccountRoutes.register(this);
        LoginRoutes.register(this);
        StudyRoutes.register(this);
        MineRoutes.register(this);
        MallRoutes.register(this);
        MallOrderRoutes.register(this);
        MallCartRoutes.register(this);
        PublicLiveRoutes.register(this);
        GroupRoutes.register(this);
        DownloadRoutes.register(this);
        ContentRoutes.register(this);
        SearchRoutes.register(this);
        CommentRoutes.register(this);
        FollowRoutes.register(this);
        ClassGroupRoutes.register(this);
        HomeworkRoutes.register(this);
        PracticeRoutes.register(this);
        LiveRoutes.register(this);
        CreativeRoutes.register(this);
        BusinessRoutes.register(this);
        BusinessCRoutes.register(this);
        BusaRoutes.register(this);
        CoursewareRoutes.register(this);
        PluginBRoutes.register(this);
        PluginARoutes.register(this);
        PluginCRoutes.register(this);
        PluginDRoutes.register(this);
        LiveVideoRoutes.register(this);
        HomeStudyRoutes.register(this);
        CreatorRoutes.register(this);
        LiteracyRoutes.register(this);
        RolePlayRoutes.register(this);
        NgcRoutes.register(this);
        InterRoutes.register(this);
        SpeechRoutes.register(this);
        AuditRoutes.register(this);
        GuardianRoutes.register(this);
    }

    public AppServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public DataStore data() {
        return data;
    }

    /** Binds 127.0.0.1:port (0: a free port). All threads are daemons, so the server never keeps a JVM alive. */
    public synchronized AppServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::handle);
        // The JDK's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(http::start, "app-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            workers.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The route of the path; a route registered with a trailing "/" serves every path under it. */
    private Route find(String path) {
        Route route = routes.get(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        if (route != null) {
            return route;
        }
        String prefix = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (prefix == null || key.length() > prefix.length())) {
                prefix = key;
            }
        }
        return prefix == null ? null : routes.get(prefix);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        Raw raw = null;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = find(path);
            if (route == null) {
                System.err.println("app-server: no endpoint " + exchange.getRequestMethod() + " " + path);
                status = 404;
                body = envelope(0, 0, "no endpoint " + path, "");
            } else {
                byte[] bytes = readAll(exchange.getRequestBody());
                String text = new String(bytes, StandardCharsets.UTF_8);
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                JsonObject json = null;
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                if (type.contains("json") && !text.isEmpty()) {
                    json = JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } else if (type.contains("x-www-form-urlencoded")) {
                    parseForm(text, params);
                }
                Object answer;
                synchronized (data) {
                    answer = route.answer(new Call(exchange, params, json, bytes, data));
                }
                raw = answer instanceof Raw ? (Raw) answer : null;
                body = raw != null ? "" : envelope(1, 0, "", answer);
            }
        } catch (Refusal r) {
            body = envelope(r.code == 9 ? 9 : 0, r.code, r.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = envelope(0, 0, String.valueOf(e), "");
        }
        byte[] bytes = raw != null ? raw.body : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json; charset=utf-8");
        // A HEAD answer names its length in the header and sends no body: a body written to it makes the
        // JDK server break the next exchange on the same kept-alive connection (its body is never sent).
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head && bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        exchange.sendResponseHeaders(raw != null ? raw.status : status, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static String envelope(int stat, int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("stat", stat);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o.toString();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The start command: serves stubs/server/data (or -Dxes.server.data) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AppServer server = new AppServer(Paths.get(System.getProperty("xes.server.data", "stubs/server/data")));
        server.start(port);
        System.out.println(server.url());
        Thread.currentThread().join();
    }
}
