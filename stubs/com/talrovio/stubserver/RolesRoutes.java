// Stand-in for the roles server (server_sdk, base http://127.0.0.1:<stub_port>/gserver): GET server/roles.
package com.talrovio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrovio.android.framework.crypt.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class RolesRoutes {

    /** The roles the server holds: a JSON array of role objects (format in the README). */
    static final String DATA_FILE = "stubs/com/talrovio/stubserver/roles.json";

    private RolesRoutes() {
    }

    public static void register() {
        StubServer.route("/gserver/server/roles", (params, body) -> {
            // Signed text is "app_id=..&timestamp=.." with the app key, as ReqServerRoleParams signs it.
            String key = String.valueOf(StubServer.settings.getOrDefault("gserver.app_key", "gs_key_1"));
            String src = "app_id=" + params.get("app_id") + "&timestamp=" + params.get("timestamp");
            if (!String.valueOf(params.get("sign")).equalsIgnoreCase(EncryptUtils.SHA256(src, key))) {
                return StubServer.reply(401, "sign error", null);
            }
            JSONArray held = roles();
            JSONArray found = new JSONArray();
            for (int i = 0; i < held.size(); i++) {
                JSONObject role = held.getJSONObject(i);
                if (role.getString("uuid") != null && role.getString("uuid").equals(params.get("uuid"))
                        && role.getString("op_group") != null && role.getString("op_group").equals(params.get("op_group"))) {
                    found.add(role);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("roles", found);
            return StubServer.reply(200, "success", data);
        });
    }

    /** Setting "gserver.roles" (a List of role maps, or its JSON text) replaces the data file's roles. */
    private static JSONArray roles() throws Exception {
        Object set = StubServer.settings.get("gserver.roles");
        if (set != null) {
            return JSON.parseArray(set instanceof String ? (String) set : JSON.toJSONString(set));
        }
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
    }
}
