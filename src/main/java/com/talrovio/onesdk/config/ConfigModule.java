/*
 * Loads assets/onesdk_config.json and splits it. The top-level settings go to ConfigHandler, and
 * each "modules" entry becomes a JSONObject keyed by its module_name for the caller to set modules
 * up. callFunc needs no init step and hands config_sdk calls to ConfigHandler by method name. A
 * null from initConfigFile means the file could not be read or parsed; an empty map means it had
 * no modules array.
 */
package com.talrovio.onesdk.config;

import android.content.Context;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.utils.OsClassUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The config_sdk module: reads the packaged config file and routes config_sdk functions to
 * ConfigHandler by name.
 */
public class ConfigModule extends BaseModule {

    public static final String MODULE_NAME = "config_sdk";
    public static final String MODULE_VERSION = "1.0.0";
    /** The config file, in src/main/assets. */
    public static final String CONFIG_FILE = "onesdk_config.json";

    private static volatile ConfigModule mInstance;

    private ConfigModule() {
    }

    public static ConfigModule getInstance() {
        if (mInstance == null) {
            synchronized (ConfigModule.class) {
                if (mInstance == null) {
                    mInstance = new ConfigModule();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads assets/onesdk_config.json. Its top-level keys go to ConfigHandler; the result holds one
     * JSONObject per "modules" entry, keyed by module_name. Null when the file cannot be read.
     */
    public Map<String, JSONObject> initConfigFile(Context base) {
        try {
            // A missing file throws from open and ends in the catch, so it returns null just like
            // a parse error.
            Map<String, Object> root = JsonUtils.parseObject(readAsset(base, CONFIG_FILE), Map.class);
            if (root == null) {
                LogUtils.e("config file " + CONFIG_FILE + " is not a JSON object");
                return null;
            }
            Map<String, Object> settings = new HashMap<>(root);
            // Taking "modules" out of the copy keeps the list out of the config store, so getValue
            // for "modules" returns null.
            Object list = settings.remove("modules");
            ConfigHandler.getInstance().setConfig(settings);

            // LinkedHashMap keeps the file's order. A repeated module_name replaces the earlier
            // entry's object but keeps the earlier entry's position.
            Map<String, JSONObject> modules = new LinkedHashMap<>();
            if (list instanceof Collection) {
                for (Object item : (Collection<?>) list) {
                    // Each entry as a framework JSONObject.
                    JSONObject entry = JsonUtils.parseObject(JsonUtils.toJSONString(item));
                    if (entry == null) {
                        LogUtils.w("config module entry is not a JSON object: " + item);
                        continue;
                    }
                    modules.put(entry.getString("module_name"), entry);
                }
            } else {
                // The settings are already stored at this point, and the caller gets an empty map,
                // not null.
                LogUtils.e("config file " + CONFIG_FILE + " has no modules array");
            }
            return modules;
        } catch (Exception e) {
            // An exception inside the module loop happens after setConfig, so ConfigHandler keeps
            // the new settings even though null is returned.
            LogUtils.e("read config file " + CONFIG_FILE + " failed: " + e);
            return null;
        }
    }

    private static String readAsset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream and never returns 0 with this non-empty
            // buffer, so the > 0 test ends the loop only at the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding once, after all bytes are in, keeps intact a multi-byte UTF-8 character
            // that was split across two 4096-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Calls the ConfigHandler method of that name (setLanguage, getValue). Needs no init, so
     * setLanguage works from Application.onCreate.
     */
    @Override
    public Object callFunc(String funcName, Map<String, Object> params) {
        return OsClassUtils.invoke(ConfigHandler.getInstance(), MODULE_NAME, funcName, params);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return MODULE_VERSION;
    }
}
