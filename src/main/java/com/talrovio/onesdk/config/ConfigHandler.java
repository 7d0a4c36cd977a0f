/*
 * Holds the packaged settings as text in one map, filled by setConfig from
 * ConfigModule.initConfigFile and read through getConfigInfo and getValue. These three methods
 * synchronise on the instance, so a read never sees a half-replaced map. setLanguage and
 * setCacheSplashInfo do not touch the map: the first forwards the language to LanguageUtil and to
 * every module, and the second stores the splash value in SharedPreferences.
 */
package com.talrovio.onesdk.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.utils.LanguageUtil;
import com.talrovio.onesdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Store of the packaged SDK configuration (top-level keys of assets/onesdk_config.json), and the
 * target of the config_sdk functions: its public methods taking a Map are reached by name through
 * ConfigModule.callFunc.
 */
public class ConfigHandler {

    /** SharedPreferences file and key holding the server's last "upgrade" (splash control) value. */
    public static final String SP_SPLASH = "ONESDK_SPLASH";
    public static final String KEY_UPGRADE = "upgrade";

    private static volatile ConfigHandler mInstance;

    /**
     * Keys are the file's top-level names. Values are stored as text, so callers parse numbers or
     * flags themselves.
     */
    private final Map<String, String> mConfig = new HashMap<>();

    private ConfigHandler() {
    }

    public static ConfigHandler getInstance() {
        if (mInstance == null) {
            synchronized (ConfigHandler.class) {
                if (mInstance == null) {
                    mInstance = new ConfigHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the stored configuration; values are kept as text.
     */
    synchronized void setConfig(Map<String, ?> config) {
        // The map is cleared first, so a second call drops any keys the new map lacks, and a null
        // map leaves the store empty. The method is package-private, so only code in this package
        // can replace the settings.
        mConfig.clear();
        if (config != null) {
            for (Map.Entry<String, ?> entry : config.entrySet()) {
                mConfig.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
    }

    /**
     * The value of a config key, or def when it is missing or empty.
     */
    public synchronized String getConfigInfo(String key, String def) {
        String value = mConfig.get(key);
        // A stored "" and a missing key look the same here: getConfigInfo("k","x") returns "x" for
        // both, while getValue returns "" for the first and null for the second.
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * config_sdk getValue {"key": name}: the value of that config key, null when it is missing.
     */
    public synchronized String getValue(Map m) {
        if (m == null) {
            return null;
        }
        return mConfig.get(StringUtil.toString(m.get("key")));
    }

    /**
     * config_sdk setLanguage {"language_key": tag}: keeps the SDK language and hands the map to
     * every module. Works before init.
     */
    public void setLanguage(Map<String, Object> params) {
        // Values are turned into text so that every module gets a Map<String, String>.
        Map<String, String> languageMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                languageMap.put(entry.getKey(), StringUtil.toString(entry.getValue()));
            }
        }
        String language = languageMap.get("language_key");
        // An empty or missing language_key leaves LanguageUtil as it was, but the modules still
        // get the whole map.
        if (!TextUtils.isEmpty(language)) {
            LanguageUtil.getInstance().setLanguage(language);
        }
        ModuleManager.getInstance().setLanguage(languageMap);
    }

    /**
     * Keeps the server's splash control value for the next start (SharedPreferences SP_SPLASH,
     * key KEY_UPGRADE).
     */
    public void setCacheSplashInfo(String upgrade, Activity activity) {
        if (activity == null) {
            LogUtils.w("setCacheSplashInfo: activity is null, upgrade not kept");
            return;
        }
        // apply writes to disk in the background, but readers of the same preferences see the new
        // value at once.
        activity.getSharedPreferences(SP_SPLASH, Context.MODE_PRIVATE).edit()
                .putString(KEY_UPGRADE, upgrade).apply();
    }
}
