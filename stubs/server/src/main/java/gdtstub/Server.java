/*
 * Starts an HTTPS listener on the loopback address, and plain HTTP as well when that port can be
 * bound, with both passing every request to handle(), which runs it under the Store.class lock. In
 * api(), the path picks an open or a token-checked endpoint, and a body that is empty or not a
 * JSON object becomes an empty object. The endpoint's return value, or the Fail it throws, is
 * wrapped in a code and msg JSON reply with an optional result. That reply is always sent with
 * HTTP status 200.
 */
package gdtstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server: HTTPS on 127.0.0.1:443 (and HTTP on :80) for every host name.
 * POST /api/v3/... is the JSON API; PUT stores an object, GET serves it, DELETE removes it; GET /activate?token=
 * activates an account. Usage: java gdtstub.Server path/to/server.p12 (password changeit).
 */
public class Server {
    /** One API endpoint: returns the "result" of the reply, or throws Fail. */
    interface Api { Object call(Req r) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Api> OPEN = new HashMap<>(), AUTH = new HashMap<>();
    static final String MEDIA = "https://media.example/";

    /** Registers an endpoint that needs no token; path is relative to /api/v3/. */
    static void open(String path, Api a) { OPEN.put("/api/v3/" + path, a); }

    /** Registers an endpoint that needs a valid token in the Authorization header. */
    static void auth(String path, Api a) { AUTH.put("/api/v3/" + path, a); }

    /** An error reply {"code":code,"msg":msg} (HTTP 200). */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail(400, msg); }

    /** A request: its JSON body, the signed-in user and token, and the reply message. */
    static class Req {
        JsonObject b;
        Store.User u;
        String token, msg = "success";

        /** The first present field of names, as a string (objects and arrays as JSON text). */
        String s(String... names) {
            for (String n : names) {
                JsonElement e = b.get(n);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        /** Like s(), but fails when absent or empty. */
        String need(String... names) {
            String v = s(names);
            if (v == null || v.trim().isEmpty()) throw fail("Missing " + names[0]);
            return v.trim();
        }

        int i(int def, String... names) {
            try { return (int) Double.parseDouble(s(names)); } catch (Exception e) { return def; }
        }

        List<String> list(String... names) {
            List<String> l = new ArrayList<>();
            for (String n : names) {
                if (b.get(n) instanceof JsonArray) {
                    for (JsonElement e : b.getAsJsonArray(n)) l.add(e.getAsString());
                    return l;
                }
            }
            return l;
        }
    }

    /** Builds a JSON object from key, value pairs (in order). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A page of rows: page_index (from 1) and page_size from the request; all rows without them. */
    static Map<String, Object> page(Req r, List<?> all, String listName, String countName) {
        int size = r.i(0, "page_size", "size"), idx = Math.max(1, r.i(1, "page_index", "page"));
        List<?> rows = all;
        if (size > 0) rows = all.subList(Math.min(all.size(), (idx - 1) * size), Math.min(all.size(), idx * size));
        int pages = size > 0 ? (all.size() + size - 1) / size : 1;
        return m("total", all.size(), listName, new ArrayList<>(rows), countName, pages);
    }

    public static void main(String[] args) throws Exception {
        AccountApi.register();
        AppApi.register();
        LibraryApi.register();
        ModelApi.register();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "target/run/server.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Server::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", Server::handle);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();
        } catch (Exception e) {
            System.out.println("no plain HTTP on :80: " + e);
        }
        System.out.println("stub server listening on https://127.0.0.1:443 and http://127.0.0.1:80");
    }

    static void handle(HttpExchange x) {
        try {
            String method = x.getRequestMethod(), path = x.getRequestURI().getPath();
            System.out.println(method + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
            byte[] in = x.getRequestBody().readAllBytes();
            String key = URLDecoder.decode(x.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8);
            synchronized (Store.class) {
                if (method.equals("POST") && path.startsWith("/api/")) {
                    reply(x, 200, "application/json; charset=utf-8", api(x, path, in).getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("PUT")) {
                    Store.putObject(key, in);
                    x.getResponseHeaders().add("ETag", "\"" + md5(in) + "\"");
                    x.getResponseHeaders().add("x-oss-request-id", Store.newId());
                    x.sendResponseHeaders(200, -1);
                } else if (method.equals("DELETE")) { // as the storage's DeleteObject
                    Store.objects.remove(key);
                    x.sendResponseHeaders(204, -1);
                } else if (method.equals("GET") && path.equals("/activate")) {
                    String q = x.getRequestURI().getQuery(), t = q == null ? "" : q.replaceFirst("^.*token=", "");
                    Store.User u = Store.activations.remove(t);
                    if (u != null) u.active = true;
                    String text = u != null ? "Account " + u.email + " activated.\n" : "Unknown or used activation link.\n";
                    reply(x, u != null ? 200 : 404, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("GET") && Store.objects.containsKey(key)) {
                    reply(x, 200, type(key), Store.objects.get(key));
                } else {
                    reply(x, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    /** Runs one API call and returns the JSON reply. */
    static String api(HttpExchange x, String path, byte[] in) {
        Api a = OPEN.get(path), b = AUTH.get(path);
        if (a == null && b == null) return GSON.toJson(m("code", 404, "msg", "No such API: " + path));
        Req r = new Req();
        try {
            JsonElement body = in.length == 0 ? null : JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            r.b = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            r.b = new JsonObject();
        }
        if (a == null) {
            String h = x.getRequestHeaders().getFirst("Authorization");
            r.token = h == null ? "" : h.replaceFirst("^Bearer\\s+", "").trim();
            r.u = Store.tokens.get(r.token);
            if (r.u == null) return GSON.toJson(m("code", 403, "msg", "Invalid or missing access token"));
            a = b;
        }
        try {
            Object result = a.call(r);
            Map<String, Object> o = m("code", 200, "msg", r.msg);
            if (result != null) o.put("result", result);
            return GSON.toJson(o);
        } catch (Fail f) {
            return GSON.toJson(m("code", f.code, "msg", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return GSON.toJson(m("code", 500, "msg", "Server error: " + e));
        }
    }

    static void reply(HttpExchange x, int status, String type, byte[] data) throws Exception {
        x.getResponseHeaders().add("Content-Type", type);
        x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) { out.write(data); }
    }

    static String type(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".mp4")) return "video/mp4";
        if (k.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte d : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", d));
        return sb.toString();
    }
}
