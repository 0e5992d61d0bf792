/*
 * Stand-in for the IPTV backend server that the app's RequestHelper calls (R.string.server_url).
 * The real server can't be had here. This one listens on 127.0.0.1 only and answers the app's
 * GET requests (?mode=...&code=...&mac=...&sn=..., with catid / movie_id) from the data file
 * stubs/iptv-data.json (or the file named by -Diptv.data). Activation and restore always refuse.
 *
 * Start: java -cp <classes>:<gson> com.jalroza.mediashare.stub.IptvStubServer [port]
 */
package com.jalroza.mediashare.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class IptvStubServer {

    public static final int DEFAULT_PORT = 18089;
    private static final int STATUS_REFUSED = 101;
    private static final List<String> MEDIA_MODES = Arrays.asList("Music", "Radio", "Kids", "Clip");

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("IPTV stand-in server listening on http://127.0.0.1:" + port + "/");
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        final JsonObject data = loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, data));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("iptv.data", "stubs/iptv-data.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static void handle(HttpExchange exchange, JsonObject data) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "method not allowed", false);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonElement answer = answer(data, query);
            boolean gzip = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
            if (answer == null) {
                send(exchange, 404, "unknown mode or id", gzip);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, new Gson().toJson(answer), gzip);
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonElement answer(JsonObject data, Map<String, String> query) {
        String mode = query.get("mode");
        if (mode == null) return null;
        switch (mode) {
            case "active":
                return refusal("Activation code " + query.get("code") + " is not valid");
            case "restore":
                return refusal("No activation code is registered for this device");
            case "packages":
                return packages(data);
            case "movies_cat":
                return categories(data);
            case "movies_list":
                return movies(data, query.get("catid"));
            case "movies_info":
                return movieInfo(data, query.get("movie_id"));
            case "getList":
                return programs(data, query.get("catid"));
            default:
                return MEDIA_MODES.contains(mode) ? mediaTypes(data, mode) : null;
        }
    }

    private static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", STATUS_REFUSED);
        o.addProperty("message", message);
        return o;
    }

    private static JsonArray packages(JsonObject data) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject pkg = copy(p, "pkg_id", "pkg_name", "pkg_icon", "choice");
            JsonArray channels = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                if (channel.getAsJsonArray("pkg_ids").contains(p.get("pkg_id"))) {
                    channels.add(copy(channel, "stream_id", "stream_name", "stream_url", "stream_icon"));
                }
            }
            pkg.add("pkg_channels", channels);
            result.add(pkg);
        }
        return result;
    }

    private static JsonArray categories(JsonObject data) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject category = copy(c, "catid", "category_name", "catecory_icon");
            JsonArray subs = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("sub_categories")) {
                if (s.getAsJsonObject().get("catid").equals(c.get("catid"))) {
                    subs.add(copy(s.getAsJsonObject(), "id", "category_name", "catecory_icon"));
                }
            }
            category.add("sub_cats", subs);
            result.add(category);
        }
        return result;
    }

    private static JsonArray movies(JsonObject data, String catid) {
        if (find(data.getAsJsonArray("sub_categories"), "id", catid) == null) return null;
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("movies")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("sub_catid").getAsString().equals(catid)) {
                JsonObject movie = copy(m, "id", "stream_display_name");
                movie.add("stream_icon", m.get("movie_image"));
                movie.addProperty("stream_url", playUrl(m.getAsJsonObject("stream_url")));
                result.add(movie);
            }
        }
        return result;
    }

    private static String playUrl(JsonObject urls) {
        for (String quality : new String[]{"480p", "720p", "1080p"}) {
            String url = urls.get(quality).getAsString();
            if (!url.isEmpty()) return url;
        }
        return "";
    }

    private static JsonArray movieInfo(JsonObject data, String movieId) {
        JsonObject m = find(data.getAsJsonArray("movies"), "id", movieId);
        if (m == null) return null;
        JsonArray result = new JsonArray();
        result.add(copy(m, "id", "movie_image", "stream_url", "stream_display_name", "subtitle", "genre", "MPAA",
                "release_date", "plot", "cast", "duration", "rating", "year"));
        return result;
    }

    private static JsonArray mediaTypes(JsonObject data, String mode) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("media_types")) {
            if (e.getAsJsonObject().get("mode").getAsString().equals(mode)) {
                result.add(copy(e.getAsJsonObject(), "id", "category_name"));
            }
        }
        return result;
    }

    private static JsonArray programs(JsonObject data, String typeId) {
        if (find(data.getAsJsonArray("media_types"), "id", typeId) == null) return null;
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("type_id").getAsString().equals(typeId)) {
                result.add(copy(p, "title", "url", "image"));
            }
        }
        return result;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body, boolean gzip) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(buffer)) {
                out.write(bytes);
            }
            bytes = buffer.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
