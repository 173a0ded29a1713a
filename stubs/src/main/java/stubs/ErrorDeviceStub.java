// Stand-in for the error-device service (error.device.query.*): a small working replacement, not the real service.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the error-device service (error.device.query.url), on 127.0.0.1:19083.
 * GET /fetchErrorDeviceList?machines=a,b&deviceTypes=x,y&startTime=ms with "Authorization: Bearer <token>"
 * answers {"code":200,"list":[...]}: the abnormal devices of stubs/data/error-devices.json whose machineNo
 * and deviceType are among those asked and whose error started at or after startTime. A device's start
 * time is the stub's start minus its "minutesAgo". A wrong token gets HTTP 401.
 */
public class ErrorDeviceStub {

    public static final int PORT = 19083;
    private static final String DATA_FILE = "stubs/data/error-devices.json";

    private static HttpServer server;
    private static String token;

    /** the abnormal devices, in the reply's field names */
    public static final List<JSONObject> devices = new CopyOnWriteArrayList<>();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
            token = data.getString("token");
            long now = System.currentTimeMillis();
            for (Object o : data.getJSONArray("devices")) {
                JSONObject device = (JSONObject) o;
                device.put("startTime", now - device.getLongValue("minutesAgo") * 60_000L);
                device.remove("minutesAgo");
                devices.add(device);
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/fetchErrorDeviceList", ErrorDeviceStub::fetch);
            server.setExecutor(Executors.newFixedThreadPool(2));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("error-device stub cannot start", e);
        }
    }

    public static void main(String[] a) {
        start();
    }

    private static void fetch(HttpExchange ex) throws IOException {
        if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            reply(ex, 401, "{\"code\":401,\"msg\":\"invalid token\"}");
            return;
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        List<String> machines = list(query.get("machines"));
        List<String> deviceTypes = list(query.get("deviceTypes"));
        long startTime = query.containsKey("startTime") ? Long.parseLong(query.get("startTime")) : Long.MIN_VALUE;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject device : devices) {
            if ((machines == null || machines.contains(device.getString("machineNo")))
                    && (deviceTypes == null || deviceTypes.contains(device.getString("deviceType")))
                    && device.getLongValue("startTime") >= startTime) {
                found.add(device);
            }
        }
        JSONObject body = new JSONObject();
        body.put("code", 200);
        body.put("list", found);
        reply(ex, 200, body.toJSONString());
    }

    private static List<String> list(String value) {
        return value == null || value.isEmpty() ? null : Arrays.asList(value.split(","));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
