// Stand-in for the WB tote-conveyor system (wb.base-url): a small working replacement, not the real system.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stand-in for the WB tote-conveyor system (the calls of HttpRequestManagerWb, which
 * controller/HttpRequestManagerWbController mirrors), on 127.0.0.1:19082 (wb.base-url). A tote's
 * direction is the destination of the longest tote-sticker prefix in the routing table
 * stubs/data/wb-routes.json (no route: 404). Location states, tote arrivals and error reports are
 * kept; a GET on the same path reads them back (filtered by placeId / tareSticker / location).
 */
public class WbStub {

    public static final int PORT = 19082;
    private static final String ROUTES_FILE = "stubs/data/wb-routes.json";

    private static HttpServer server;
    private static JSONObject routes;

    /** placeId -> last state {placeId, size, capacity, time} */
    public static final Map<String, JSONObject> locationStates = new ConcurrentHashMap<>();
    /** tareSticker -> destination last given by a direction lookup */
    public static final Map<String, String> directed = new ConcurrentHashMap<>();
    public static final List<JSONObject> arrivals = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> errors = new CopyOnWriteArrayList<>();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            routes = JSON.parseObject(new String(Files.readAllBytes(Paths.get(ROUTES_FILE)), StandardCharsets.UTF_8))
                    .getJSONObject("routes");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/api/v1/tare/direction", exact(WbStub::direction));
            server.createContext("/api/v1/tare/arrived", exact(WbStub::arrived));
            server.createContext("/api/v1/location/state", exact(WbStub::locationState));
            server.createContext("/api/v1/error", exact(WbStub::error));
            server.createContext("/api/v1/test-connection", exact(ex -> reply(ex, 200, ok())));
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("WB stub cannot start", e);
        }
    }

    public static void main(String[] a) {
        start();
    }

    /** GET ?scannerId=&tareSticker= -> {dstPlaceId} */
    private static void direction(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String sticker = q.get("tareSticker");
        if (!"GET".equals(ex.getRequestMethod()) || blank(q.get("scannerId")) || blank(sticker)) {
            reply(ex, 400, fail("scannerId and tareSticker are required"));
            return;
        }
        String prefix = routes.keySet().stream().filter(sticker::startsWith)
                .max((x, y) -> x.length() - y.length()).orElse(null);
        if (prefix == null) {
            reply(ex, 404, fail("no route for tote " + sticker));
            return;
        }
        String dst = routes.getString(prefix);
        directed.put(sticker, dst);
        reply(ex, 200, ok().fluentPut("scannerId", q.get("scannerId")).fluentPut("tareSticker", sticker).fluentPut("dstPlaceId", dst));
    }

    /** POST {dstPlaceId, tareSticker}; GET ?tareSticker= */
    private static void arrived(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            reply(ex, 200, ok().fluentPut("list", filter(arrivals, "tareSticker", query(ex).get("tareSticker"))));
            return;
        }
        JSONObject body = body(ex);
        String sticker = body.getString("tareSticker");
        if (blank(body.getString("dstPlaceId")) || blank(sticker)) {
            reply(ex, 400, fail("dstPlaceId and tareSticker are required"));
            return;
        }
        arrivals.add(new JSONObject(true).fluentPut("dstPlaceId", body.getString("dstPlaceId")).fluentPut("tareSticker", sticker)
                .fluentPut("directedPlaceId", directed.get(sticker)).fluentPut("time", System.currentTimeMillis()));
        reply(ex, 200, ok());
    }

    /** PUT {placeId, size, capacity}; GET ?placeId= */
    private static void locationState(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            String placeId = query(ex).get("placeId");
            if (placeId == null) {
                reply(ex, 200, ok().fluentPut("list", new JSONArray(locationStates.values().stream().collect(Collectors.toList()))));
            } else if (locationStates.containsKey(placeId)) {
                reply(ex, 200, ok().fluentPut("state", locationStates.get(placeId)));
            } else {
                reply(ex, 404, fail("unknown place " + placeId));
            }
            return;
        }
        JSONObject body = body(ex);
        Integer size = body.getInteger("size");
        if (blank(body.getString("placeId")) || size == null || size < 0) {
            reply(ex, 400, fail("placeId and a size >= 0 are required"));
            return;
        }
        locationStates.put(body.getString("placeId"), new JSONObject(true).fluentPut("placeId", body.getString("placeId"))
                .fluentPut("size", size).fluentPut("capacity", body.getInteger("capacity")).fluentPut("time", System.currentTimeMillis()));
        reply(ex, 200, ok());
    }

    /** POST {error, location}; GET ?location= */
    private static void error(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            reply(ex, 200, ok().fluentPut("list", filter(errors, "location", query(ex).get("location"))));
            return;
        }
        JSONObject body = body(ex);
        if (blank(body.getString("error"))) {
            reply(ex, 400, fail("error is required"));
            return;
        }
        errors.add(new JSONObject(true).fluentPut("error", body.getString("error")).fluentPut("location", body.getString("location"))
                .fluentPut("time", System.currentTimeMillis()));
        reply(ex, 200, ok());
    }

    private static JSONArray filter(List<JSONObject> list, String key, String value) {
        return new JSONArray(list.stream().filter(o -> value == null || value.equals(o.getString(key))).collect(Collectors.toList()));
    }

    /** Answers only the context's own path (a context also receives longer paths below it). */
    private static HttpHandler exact(HttpHandler handler) {
        return ex -> {
            if (ex.getRequestURI().getPath().equals(ex.getHttpContext().getPath())) {
                handler.handle(ex);
            } else {
                reply(ex, 404, fail("no such call"));
            }
        };
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return body == null ? new JSONObject() : body;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("success", true);
    }

    private static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("success", false).fluentPut("message", message);
    }

    private static void reply(HttpExchange ex, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
