// Stand-in for the SDK server (config, login verify, orders, pay, product id, lovesdk verify, anti-addiction switches) under /osdk.
package com.talrovio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes of the SDK server stand-in. Each answer is built from the request's parameters; a request
 * lacking a required field gets code -1. Settings (StubServer.settings):
 * "osdk.pp_v" (int, default 1) server privacy policy version;
 * "osdk.expired" (int, default 0), "osdk.upgrade" (default "0") config values;
 * "osdk.migrate_content", "osdk.migrate_config_id" (default none);
 * "osdk.web_pay" (boolean, default false) orders answer a resp_extra web-payment URL;
 * "osdk.is_guest" (default "0") guest flag in login tickets;
 * "osdk.aas_switch.&lt;name&gt;" (boolean, default false) for open_login_real_name,
 * open_login_addiction, open_pay_real_name, open_pay_addiction.
 */
public final class OneSdkRoutes {

    private static final String BASE = "/osdk/";
    /** Web pages named in answers; a reserved example domain, nothing is served there. */
    private static final String PAGES = "https://osdk.sdk.example/page/";
    private static final String[] AAS_SWITCHES = {
            "open_login_real_name", "open_login_addiction", "open_pay_real_name", "open_pay_addiction"};

    /** Orders created here: order id to amount, so pay/other can check them. */
    private static final Map<String, Integer> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger();

    private OneSdkRoutes() {
    }

    public static void register() {
        StubServer.route(BASE + "config", (p, body) -> config(p));
        StubServer.route(BASE + "aas/switch", (p, body) -> aasSwitch(p));
        StubServer.route(BASE + "product/id", (p, body) -> productId(p));
        StubServer.route(BASE + "login/verify", (p, body) -> loginVerify(p));
        StubServer.route(BASE + "lovesdk/verify", (p, body) -> loveVerify(p));
        StubServer.route(BASE + "order/create", (p, body) -> createOrder(p));
        StubServer.route(BASE + "pay/other", (p, body) -> payOther(p));
    }

    private static Map<String, Object> config(Map<String, String> p) {
        String missing = missing(p, "conf_id", "pp_v", "sign");
        if (missing != null) return missingAnswer(missing);
        String conf = p.get("conf_id");
        int serverPp = intSetting("osdk.pp_v", 1);
        int clientPp = toInt(p.get("pp_v"), 0);

        Map<String, Object> data = new HashMap<>();
        data.put("url", PAGES + "user?conf_id=" + conf);
        data.put("url_content", PAGES + "account?conf_id=" + conf);
        data.put("license_url", PAGES + "license?conf_id=" + conf);
        data.put("policy_url", PAGES + "policy?conf_id=" + conf);
        data.put("children_policy_url", PAGES + "children_policy?conf_id=" + conf);
        data.put("pp_v", serverPp);
        // The policy text comes when asked for, or when the agreed version is older.
        if ("true".equals(p.get("need_pp")) || serverPp > clientPp) {
            data.put("pp_intro", "Privacy policy v" + serverPp + " of game " + p.get("game_id")
                    + ": we use your device information to run the game service.");
        }
        if (clientPp > 0 && serverPp > clientPp) {
            data.put("pp_upgrade_h5", PAGES + "policy?conf_id=" + conf + "&v=" + serverPp);
        }
        data.put("expired", intSetting("osdk.expired", 0));
        data.put("upgrade", setting("osdk.upgrade", "0"));
        putIfSet(data, "migrate_content", setting("osdk.migrate_content", ""));
        putIfSet(data, "migrate_config_id", setting("osdk.migrate_config_id", ""));
        return StubServer.reply(200, "success", data);
    }

    private static Map<String, Object> aasSwitch(Map<String, String> p) {
        String missing = missing(p, "conf_id", "sign");
        if (missing != null) return missingAnswer(missing);
        Map<String, Object> data = new HashMap<>();
        for (String name : AAS_SWITCHES) {
            data.put(name, Boolean.parseBoolean(setting("osdk.aas_switch." + name, "false")));
        }
        return StubServer.reply(200, "success", data);
    }

    private static Map<String, Object> productId(Map<String, String> p) {
        String missing = missing(p, "game_id", "sign");
        if (missing != null) return missingAnswer(missing);
        return StubServer.reply(200, "success", "pid_" + p.get("game_id"));
    }

    /**
     * token = Base64(Base64(login json) & conf_id & channel & seconds & 1), login json holding the
     * channel's uid, which must be the posted user_id.
     */
    private static Map<String, Object> loginVerify(Map<String, String> p) {
        String missing = missing(p, "user_id", "token");
        if (missing != null) return missingAnswer(missing);
        String userId = p.get("user_id");
        String[] parts;
        JSONObject login;
        try {
            parts = decode(p.get("token")).split("&");
            login = JSON.parseObject(decode(parts[0]));
        } catch (Exception e) {
            return StubServer.reply(-1, "token invalid", null);
        }
        if (parts.length < 5 || login == null || !userId.equals(login.getString("uid"))) {
            return StubServer.reply(-1, "token does not match user_id", null);
        }
        String confId = parts[1];
        String channel = parts[2];

        Map<String, Object> custom = new HashMap<>();
        custom.put("is_guest", setting("osdk.is_guest", "0"));
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("user_id", userId);
        ticket.put("sdk_uuid", "sdk_" + channel + "_" + userId);
        ticket.put("uuid", confId + "_" + channel + "_" + userId);
        ticket.put("aas_token", "aas_" + userId);
        ticket.put("user_token", encode(userId + "&" + login.getString("token") + "&" + parts[3]));
        ticket.put("custom_data", encode(JSON.toJSONString(custom)));

        Map<String, Object> data = new HashMap<>();
        data.put("osdk_ticket", encode(JSON.toJSONString(ticket)));
        return StubServer.reply(200, "login success", data);
    }

    private static Map<String, Object> loveVerify(Map<String, String> p) {
        String missing = missing(p, "token", "user_name", "app_id", "sign");
        if (missing != null) return missingAnswer(missing);
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", "love_" + p.get("app_id") + "_" + p.get("user_name"));
        data.put("sign", encode(p.get("app_id") + "&" + p.get("user_name") + "&" + p.get("token")));
        return StubServer.reply(200, "success", data);
    }

    private static Map<String, Object> createOrder(Map<String, String> p) {
        String missing = missing(p, "amount", "product_id", "uuid", "sign");
        if (missing != null) return missingAnswer(missing);
        int amount = toInt(p.get("amount"), 0);
        if (amount <= 0) {
            return StubServer.reply(-1, "amount must be positive", null);
        }
        String orderId = "OS" + System.currentTimeMillis() + "_" + ORDER_SEQ.incrementAndGet();
        ORDERS.put(orderId, amount);

        Map<String, Object> data = new HashMap<>();
        data.put("order_id", orderId);
        data.put("amount", amount);
        data.put("real_pid", p.get("product_id"));
        if (Boolean.parseBoolean(setting("osdk.web_pay", "false"))) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("u", PAGES + "pay?order_id=" + orderId);
            // resp_extra is JSON text, not an object.
            data.put("resp_extra", JSON.toJSONString(extra));
        }
        return StubServer.reply(200, "success", data);
    }

    private static Map<String, Object> payOther(Map<String, String> p) {
        String missing = missing(p, "order_id");
        if (missing != null) return missingAnswer(missing);
        if (!ORDERS.containsKey(p.get("order_id"))) {
            return StubServer.reply(-2, "order not found", null);
        }
        return StubServer.reply(200, "success", p.get("order_id"));
    }

    // ---- helpers

    /** The first required parameter that is missing or empty, or null. */
    private static String missing(Map<String, String> p, String... names) {
        for (String name : names) {
            String v = p.get(name);
            if (v == null || v.isEmpty()) return name;
        }
        return null;
    }

    private static Map<String, Object> missingAnswer(String name) {
        return StubServer.reply(-1, "missing parameter " + name, null);
    }

    private static String setting(String key, String def) {
        Object v = StubServer.settings.get(key);
        return v == null ? def : String.valueOf(v);
    }

    private static int intSetting(String key, int def) {
        return toInt(setting(key, null), def);
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void putIfSet(Map<String, Object> data, String key, String value) {
        if (value != null && !value.isEmpty()) data.put(key, value);
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 decoding that tolerates line breaks. */
    private static String decode(String base64) {
        return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
