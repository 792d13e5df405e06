package com.fendabex.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on a free loopback
 * port that loads its data (subscribers and master data) from standin/data.json, answers each
 * endpoint that the app calls with replies computed from that data, and keeps what the app saves
 * in memory, so that a later read shows it. OTPs are issued per request, printed and kept.
 *
 * The tests and LaunchApp call start() on the port that the build reserves and passes to ApiURLs as
 * the system property "fendabex.server.url". Alone: java ... com.fendabex.standin.StandInServer [port]
 */
public final class StandInServer {
    public static final String API = "/eNPSMobileService/api/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Route> pages = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String[]> otps = new HashMap<>();
    private final Map<String, JsonObject> areas = new HashMap<>();
    private final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private JsonObject data;
    private String lastOtp = "";

    /** One endpoint: returns a JsonElement, or a String sent as it is. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private StandInServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        SessionRoutes.register(this);
        AccountRoutes.register(this);
        ContributionRoutes.register(this);
        ServiceRoutes.register(this);
        SchemeRoutes.register(this);
        TierTwoRoutes.register(this);
        ExitRoutes.register(this);
        RegistrationRoutes.register(this);
        ApyRoutes.register(this);
        http.start();
    }

    /**
     * Starts the server (or returns it) on the port of the system property "fendabex.server.url"
     * that ApiURLs reads, or on a free port that the property is then set to.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            String url = System.getProperty("fendabex.server.url");
            try {
                running = new StandInServer(url == null ? 0 : URI.create(url).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (url == null) System.setProperty("fendabex.server.url", running.url());
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the data files, forgetting what was saved and the OTPs issued. */
    public synchronized void reset() {
        data = load("data");
        areas.clear();
        otps.clear();
        files.clear();
    }

    private static JsonObject load(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("standin/" + name + ".json", e);
        }
    }

    /** The subscribers and the master data (standin/data.json). */
    public synchronized JsonObject data() {
        return data;
    }

    /** The data of one area of the server (standin/NAME.json), loaded on first use. */
    public synchronized JsonObject area(String name) {
        return areas.computeIfAbsent(name, StandInServer::load);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A web page outside the API, by its path below the root (e.g. "mobile/..."): returns its HTML. */
    public void page(String path, Route route) {
        pages.put(path, route);
    }

    /**
     * Keeps a file (a generated PDF) that the server then serves at this path outside the API
     * ("/eNPSMobileService/Pdfs/SOT/110011001100.pdf"), until reset(). A route registered under a
     * folder's path with its leading "/" may serve the files of that folder instead: it returns
     * the bytes, or null when there is no such file.
     */
    public synchronized void file(String path, byte[] content) {
        files.put(path, content);
    }

    // ---- data helpers

    /** The subscriber with this PRAN (any account kind), or null. */
    public synchronized JsonObject subscriber(String pran) {
        for (JsonElement s : data.getAsJsonArray("subscribers"))
            if (s.getAsJsonObject().get("PRAN").getAsString().equals(pran)) return s.getAsJsonObject();
        return null;
    }

    public synchronized JsonElement master(String name) {
        return data.getAsJsonObject("master").get(name);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- OTPs

    /** Issues a 6-digit OTP to the mobile or e-mail; returns its request id (ReqGUID). */
    public synchronized String issueOtp(String to) {
        String guid = UUID.randomUUID().toString();
        lastOtp = String.valueOf(100000 + RANDOM.nextInt(900000));
        otps.put(guid, new String[]{lastOtp, to});
        System.out.println("[stand-in] OTP " + lastOtp + " sent to " + to + " (ReqGUID " + guid + ")");
        return guid;
    }

    /** True when the code is the one issued under this request id; each OTP serves once. */
    public synchronized boolean checkOtp(String guid, String code) {
        String[] issued = otps.get(guid);
        if (issued == null || !issued[0].equals(code)) return false;
        otps.remove(guid);
        return true;
    }

    /** The last OTP issued (what the subscriber would read on the phone). */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    // ---- replies

    public static JsonObject reply(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ErrorCode", code);
        reply.addProperty("ErrorMessage", message);
        return reply;
    }

    public static JsonObject ok(String message) {
        return reply("0", message);
    }

    public static JsonObject copy(JsonObject source, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) if (source.has(key)) out.add(key, source.get(key));
        return out;
    }

    public static JsonArray array(List<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** The field's text, or "" where the object or the field is missing or null. */
    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The number in the text, or null where it holds none. */
    public static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String plain(BigDecimal number) {
        return number.stripTrailingZeros().toPlainString();
    }

    public static JsonArray one(JsonObject item) {
        JsonArray out = new JsonArray();
        out.add(item);
        return out;
    }

    /** A stand-in web page: a title, a line of text and an optional link onwards. */
    public static String htmlPage(String title, String text, String link, String linkText) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p>"
                + (link == null ? "" : "<p><a id=\"next\" href=\"" + link + "\">" + linkText + "</a></p>") + "</body></html>";
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API)) {
                Object reply = dispatch(routes, request, path.substring(API.length()));
                if (reply == null) {
                    status = 404;
                    reply = "no such endpoint";
                }
                body = (reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : reply.toString())
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                Object file;
                synchronized (this) {
                    file = files.containsKey(path) ? files.get(path) : dispatch(routes, request, path);
                }
                Object page = file instanceof byte[] ? null : dispatch(pages, request, path.substring(1));
                if (file instanceof byte[]) {
                    type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                    body = (byte[]) file;
                } else if (page == null && path.matches(".*\\.(png|jpg|pdf)")) {
                    status = 404;
                    body = "no such file".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = "text/html; charset=utf-8";
                    body = (page != null ? page.toString() : "<html><body><p>Stand-in page " + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The longest registered path that the request path starts with, segment by segment. */
    private Object dispatch(Map<String, Route> routes, Request request, String path) throws Exception {
        path = path.replaceAll("/{2,}", "/"); // as web servers do, "a//b" is "a/b"
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        while (!segments.isEmpty()) {
            Route route = routes.get(String.join("/", segments));
            if (route != null) {
                request.rest = Arrays.asList(path.split("/")).subList(segments.size(), path.split("/").length);
                synchronized (this) {
                    return route.handle(request);
                }
            }
            segments.remove(segments.size() - 1);
        }
        return null;
    }

    /** A request's form fields, query parameters and JSON body, read by name in any case. */
    public static final class Request {
        public final String method;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public JsonObject json = new JsonObject();
        public JsonElement body;
        public List<String> rest = new ArrayList<>();
        private final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(raw);
            String text = raw.toString(StandardCharsets.UTF_8);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (contentType.contains("json") && !text.isEmpty()) {
                body = JsonParser.parseString(text);
                if (body.isJsonObject()) {
                    json = body.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet())
                        if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            } else {
                parseForm(text);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** The named field, or "" when absent. */
        public String get(String name) {
            return params.getOrDefault(name, "");
        }

        /** The named request header (e.g. Authorization), or "" when absent. */
        public String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }

        /** The path segment after the route's path (0: the first), or "". */
        public String segment(int index) {
            return index < rest.size() ? URLDecoder.decode(rest.get(index), StandardCharsets.UTF_8) : "";
        }
    }
}
