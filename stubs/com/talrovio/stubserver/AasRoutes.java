// Stand-in for the anti-addiction server (real name, age levels, pay limits, heartbeat) under /aas.
package com.talrovio.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.talrovio.android.framework.crypt.EncryptUtils;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class AasRoutes {

    public static final String BASE = "/aas";

    // Per-payment limit in fen for the minor levels 0..3; level 4 (adult) has none.
    static final long[] PAY_LIMIT = {0L, 2000L, 5000L, 10000L};

    // user_id -> {name, id_card} submitted for it.
    static final Map<String, String[]> REAL_NAMES = new ConcurrentHashMap<>();
    // user_id -> last heartbeat seq handed out.
    static final Map<String, Long> SEQS = new ConcurrentHashMap<>();

    private AasRoutes() {
    }

    public static void register() {
        StubServer.route(BASE + "/real_name/query", AasRoutes::query);
        StubServer.route(BASE + "/real_name/submit", AasRoutes::submit);
        StubServer.route(BASE + "/real_name/level", AasRoutes::level);
        StubServer.route(BASE + "/pay/can_pay", AasRoutes::canPay);
        StubServer.route(BASE + "/heartbeat", AasRoutes::heartbeat);
    }

    /** Forgets every submitted real name and heartbeat seq. */
    public static void reset() {
        REAL_NAMES.clear();
        SEQS.clear();
    }

    static Object query(Map<String, String> p, String body) {
        if (!signOk(p)) return StubServer.reply(1001, "sign error", null);
        String userId = p.get("user_id");
        if (isEmpty(userId)) return StubServer.reply(400, "user_id missing", null);
        return StubServer.reply(200, "ok", state(userId));
    }

    static Object submit(Map<String, String> p, String body) {
        if (!signOk(p)) return StubServer.reply(1001, "sign error", null);
        String userId = p.get("user_id");
        String name = p.get("name");
        String idCard = p.get("id_card");
        if (isEmpty(userId)) return StubServer.reply(400, "user_id missing", null);
        if (isEmpty(name)) return StubServer.reply(1002, "name missing", null);
        if (ageOf(idCard) < 0) return StubServer.reply(1003, "invalid id card", null);
        REAL_NAMES.put(userId, new String[]{name, idCard.toUpperCase()});
        return StubServer.reply(200, "ok", state(userId));
    }

    static Object level(Map<String, String> p, String body) {
        if (!signOk(p)) return StubServer.reply(1001, "sign error", null);
        int age;
        try {
            age = Integer.parseInt(p.get("age"));
        } catch (Exception e) {
            return StubServer.reply(400, "invalid age", null);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("age", age);
        data.put("level", levelOf(age));
        return StubServer.reply(200, "ok", data);
    }

    static Object canPay(Map<String, String> p, String body) {
        if (!signOk(p)) return StubServer.reply(1001, "sign error", null);
        long amount;
        try {
            amount = Long.parseLong(p.get("amount"));
        } catch (Exception e) {
            return StubServer.reply(400, "invalid amount", null);
        }
        int level;
        try {
            level = Integer.parseInt(p.get("level"));
        } catch (Exception e) {
            level = -1;
        }
        Map<String, Object> data = new HashMap<>();
        if (level < 0 || level > 4) {
            data.put("can_pay", false);
            data.put("info", "Real-name verification is needed before paying.");
        } else if (level == 4 || amount <= PAY_LIMIT[level]) {
            data.put("can_pay", true);
            data.put("info", "");
        } else if (PAY_LIMIT[level] == 0) {
            data.put("can_pay", false);
            data.put("info", "Players under 8 cannot pay.");
        } else {
            data.put("can_pay", false);
            data.put("info", "A single payment at your age is limited to " + PAY_LIMIT[level] + " fen.");
        }
        return StubServer.reply(200, "ok", data);
    }

    static Object heartbeat(Map<String, String> p, String body) {
        if (!signOk(p)) return StubServer.reply(1001, "sign error", null);
        String userId = p.get("user_id");
        if (isEmpty(userId)) return StubServer.reply(400, "user_id missing", null);
        long seq = SEQS.merge(userId, 1L, Long::sum);
        int type = intSetting("aas.heartbeat_type", 0);
        Map<String, Object> data = new HashMap<>();
        data.put("seq", seq);
        data.put("type", type);
        data.put("title", stringSetting("aas.heartbeat_title", "Anti-addiction notice"));
        data.put("content", stringSetting("aas.heartbeat_content", contentOf(type)));
        return StubServer.reply(200, "ok", data);
    }

    /** The real-name state of a user: what was submitted for it, and the switches. */
    static Map<String, Object> state(String userId) {
        String[] submitted = REAL_NAMES.get(userId);
        int age = submitted == null ? -1 : ageOf(submitted[1]);
        Map<String, Object> data = new HashMap<>();
        data.put("is_real_name", submitted != null);
        data.put("age", age);
        data.put("level", submitted == null ? -1 : levelOf(age));
        data.put("login_must_real_name", boolSetting("aas.login_must_real_name", true));
        data.put("pay_must_real_name", boolSetting("aas.pay_must_real_name", true));
        return data;
    }

    /** 0: under 8, 1: 8-11, 2: 12-15, 3: 16-17, 4: 18 and over; -1 for a negative age. */
    static int levelOf(int age) {
        if (age < 0) return -1;
        if (age < 8) return 0;
        if (age < 12) return 1;
        if (age < 16) return 2;
        if (age < 18) return 3;
        return 4;
    }

    /**
     * Age in whole years from an 18-character ID number (17 digits and a check character, digit or
     * X, ISO 7064 MOD 11-2, birth date yyyyMMdd at 7-14); -1 if the number is not valid.
     */
    static int ageOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return -1;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idCard.charAt(i) - '0') * weights[i];
        char check = "10X98765432".charAt(sum % 11);
        if (Character.toUpperCase(idCard.charAt(17)) != check) return -1;
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
        } catch (Exception e) {
            return -1;
        }
        LocalDate today = LocalDate.now();
        if (birth.isAfter(today)) return -1;
        return Period.between(birth, today).getYears();
    }

    static String contentOf(int type) {
        switch (type) {
            case 1:
                return "Please mind your play time.";
            case 2:
            case 7:
                return "Your play time is over for today. The game will now close.";
            case 3:
            case 5:
                return "Please complete real-name verification.";
            case 4:
            case 6:
                return "Real-name verification is required to go on playing.";
            default:
                return "";
        }
    }

    /**
     * Checks sign = HMAC-SHA256 hex with the app key (config "aas_app_secret", or the setting
     * "aas.app_secret") over the sorted "k=v&..." of the non-empty parameters except sign.
     * Without a key (no config file in the working directory, no setting) the check is skipped.
     */
    static boolean signOk(Map<String, String> p) {
        String key = appSecret();
        if (isEmpty(key)) return true;
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if ("sign".equals(e.getKey()) || isEmpty(e.getValue())) continue;
            if (src.length() > 0) src.append('&');
            src.append(e.getKey()).append('=').append(e.getValue());
        }
        return String.valueOf(p.get("sign")).equalsIgnoreCase(EncryptUtils.SHA256(src.toString(), key));
    }

    static String appSecret() {
        Object s = StubServer.settings.get("aas.app_secret");
        if (s != null) return String.valueOf(s);
        try {
            JSONObject config = StubServer.config();
            return config == null ? null : config.getString("aas_app_secret");
        } catch (Exception e) {
            System.out.println("AasRoutes: no " + StubServer.CONFIG_FILE + " in the working directory, sign not checked");
            return null;
        }
    }

    static boolean boolSetting(String key, boolean def) {
        Object v = StubServer.settings.get(key);
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    static int intSetting(String key, int def) {
        Object v = StubServer.settings.get(key);
        return v == null ? def : Integer.parseInt(String.valueOf(v));
    }

    static String stringSetting(String key, String def) {
        Object v = StubServer.settings.get(key);
        return v == null ? def : String.valueOf(v);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
