// Stand-in for the upstream sorting service (shopee.*): a small working replacement, not the real service.
package stubs;

import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the upstream sorting service (sorter, shelf and DWS addresses of shopee.*), on
 * 127.0.0.1:19081. Every call must carry "Authorization: Bearer <JWT>" signed with the secret of
 * an account of the called service (see TokenUtils). Single-receive answers from the routing
 * table in stubs/data/sorting-routes.json; drops, receiving rejections and packages are recorded;
 * a package gets a transport order number and print data made from its parcels.
 */
public class SortingServiceStub {

    public static final int PORT = 19081;
    private static final String ROUTES_FILE = "stubs/data/sorting-routes.json";

    private static HttpServer server;
    private static JSONObject routes;
    private static JSONArray accounts;
    private static final AtomicInteger orderSeq = new AtomicInteger();
    private static final long STARTED = System.currentTimeMillis() / 1000;
    private static final Map<String, String> printData = new ConcurrentHashMap<>();

    public static final List<JSONObject> receives = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> drops = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> rejections = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> packages = new CopyOnWriteArrayList<>();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(ROUTES_FILE)), StandardCharsets.UTF_8));
            routes = data.getJSONObject("routes");
            accounts = data.getJSONArray("accounts");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/api/", SortingServiceStub::handle);
            server.createContext("/print/", ex -> reply(ex, 200, printData.getOrDefault(ex.getRequestURI().getPath().substring(7), "")));
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("sorting-service stub cannot start", e);
        }
    }

    public static void main(String[] a) {
        start();
    }

    /** /api/{sorter|shelf|dws}/{call} */
    private static void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        if (path.length != 4) {
            reply(ex, 404, "");
            return;
        }
        String service = path[2];
        String call = path[3];
        String account = checkToken(ex.getRequestHeaders().getFirst("Authorization"), service);
        if (account == null) {
            reply(ex, 401, error(401, "invalid token").toJSONString());
            return;
        }
        JSONObject body = "POST".equals(ex.getRequestMethod())
                ? JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : new JSONObject();
        JSONObject answer;
        switch (call) {
            case "single_receive":
                answer = singleReceive(service, body);
                break;
            case "drop":
                answer = drop(body);
                break;
            case "receiving_rejection":
                rejections.addAll(body.getJSONArray("list").toJavaList(JSONObject.class));
                answer = ok(null);
                break;
            case "packet":
                answer = packet(body);
                break;
            case "ping":
                answer = ok(new JSONObject().fluentPut("account", account).fluentPut("time", System.currentTimeMillis() / 1000));
                break;
            case "capacity_query":
                answer = ok(new JSONObject().fluentPut("received", receives.size()).fluentPut("dropped", drops.size())
                        .fluentPut("rejected", rejections.size()).fluentPut("packages", packages.size()));
                break;
            default:
                reply(ex, 404, "");
                return;
        }
        reply(ex, 200, answer.toJSONString());
    }

    /** The account of a valid token that belongs to the called service, else null. */
    private static String checkToken(String authorization, String service) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        try {
            String token = authorization.substring(7);
            JWT jwt = JWTUtil.parseToken(token);
            for (JSONObject acc : accounts.toJavaList(JSONObject.class)) {
                if (acc.getString("account").equals(jwt.getPayload("account"))
                        && acc.getString("code").equals(jwt.getPayload("code"))
                        && acc.getString("service").equals(service)
                        && JWTUtil.verify(token, acc.getString("secret").getBytes(StandardCharsets.UTF_8))) {
                    return acc.getString("account");
                }
            }
        } catch (Exception ignored) {
            // malformed token
        }
        return null;
    }

    private static JSONObject singleReceive(String service, JSONObject body) {
        receives.add(body.fluentPut("service", service));
        JSONObject route = routes.getJSONObject(body.getString("scan_order_id"));
        if (route == null) {
            return error(10004, "order not found: " + body.getString("scan_order_id"));
        }
        JSONArray chutes = new JSONArray();
        for (Object chuteId : route.getJSONArray("chute_ids")) {
            chutes.add(new JSONObject(true).fluentPut("chute_id", chuteId).fluentPut("chute_type", 1));
        }
        return ok(new JSONObject(true).fluentPut("shipment_id", route.getString("shipment_id"))
                .fluentPut("sort_code", route.getString("sort_code")).fluentPut("chute_info_list", chutes));
    }

    private static JSONObject drop(JSONObject body) {
        if (routes.getJSONObject(body.getString("scan_order_id")) == null) {
            return error(10004, "order not found: " + body.getString("scan_order_id"));
        }
        drops.add(body);
        return ok(null);
    }

    private static JSONObject packet(JSONObject body) {
        JSONArray orders = body.getJSONArray("order_list");
        if (orders == null || orders.isEmpty()) {
            return error(10010, "order_list is empty");
        }
        String number = "TO" + body.getString("entrance_id") + STARTED + String.format("%04d", orderSeq.incrementAndGet());
        StringBuilder zpl = new StringBuilder("^XA^FO40,40^FD" + number + "^FS^FO40,90^FDChute " + body.getString("entrance_id")
                + " / " + orders.size() + " parcels^FS");
        JSONArray parcels = new JSONArray();
        int weight = 0;
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONObject route = routes.getJSONObject(order.getString("scan_order_id"));
            String shipment = route == null ? null : route.getString("shipment_id");
            weight += order.getIntValue("weight");
            parcels.add(new JSONObject(true).fluentPut("scan_order_id", order.getString("scan_order_id")).fluentPut("shipment_id", shipment));
            zpl.append("^FO40,").append(140 + 40 * i).append("^FD").append(order.getString("scan_order_id")).append("^FS");
        }
        zpl.append("^XZ");
        JSONObject orderData = new JSONObject(true).fluentPut("transport_order_number", number)
                .fluentPut("machine_package_number", body.getString("machine_package_number"))
                .fluentPut("chute_id", body.getString("entrance_id")).fluentPut("total_weight", weight).fluentPut("parcels", parcels);
        packages.add(body.fluentPut("transport_order_number", number));
        printData.put(number, zpl.toString());
        return ok(new JSONObject(true).fluentPut("transport_order_number", number)
                .fluentPut("path", "http://127.0.0.1:" + PORT + "/print/" + number)
                .fluentPut("print_data_zpl", zpl.toString()).fluentPut("transport_order_data", orderData.toJSONString()));
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject answer = new JSONObject(true).fluentPut("retcode", 0).fluentPut("message", "success");
        return data == null ? answer : answer.fluentPut("data", data);
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(true).fluentPut("retcode", code).fluentPut("message", message);
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
