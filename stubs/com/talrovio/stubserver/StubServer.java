// Stand-in for the SDK server, the anti-addiction server and the roles server: one small HTTP
// server on 127.0.0.1 (port from the config file) whose routes answer from what each request carries.
package com.talrovio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** The app's config file, read from the project folder. */
    static final String CONFIG_FILE = "src/main/assets/onesdk_config.json";

    /** One endpoint: gets the query and form parameters (and the raw body), returns a JSON-able answer. */
    public interface Route {
        Object handle(Map<String, String> params, String body) throws Exception;
    }

    /** Switches the stand-in's answers follow; tests and the start command may set them. */
    public static final Map<String, Object> settings = new ConcurrentHashMap<>();

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on the port the config file names (stub_port). */
    public static void start() throws Exception {
        start(Integer.parseInt(config().getString("stub_port")));
    }

    /** The config file's JSON; throws when there is no config file in the working directory. */
    static JSONObject config() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8));
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        OneSdkRoutes.register();
        AasRoutes.register();
        RolesRoutes.register();
        UploadRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private static void serve(HttpExchange ex) {
        try {
            String body = read(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.startsWith("{")) {
                Map<String, Object> json = JSON.parseObject(body);
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else if (type == null || type.contains("form-urlencoded")) {
                parseForm(body, params);
            }
            Route route = routes.get(ex.getRequestURI().getPath());
            int status = route == null ? 404 : 200;
            Object answer = route == null ? "{\"code\":-1,\"msg\":\"not found\"}" : route.handle(params, body);
            String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString(StandardCharsets.UTF_8.name());
    }

    private static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Answer in the servers' shape: {"code":..,"msg":..,"data":..}. */
    public static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }
}
