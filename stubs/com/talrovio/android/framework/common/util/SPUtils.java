// Replacement for the maker's framework (a small working stand-in): SharedPreferences helper.
package com.talrovio.android.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrovio.android.framework.os;

import java.util.HashMap;
import java.util.Map;

/**
 * Backed by the SharedPreferences file of exactly the given name (MODE_PRIVATE) on os.context().
 */
public class SPUtils {

    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    private final String spName;

    private SPUtils(String spName) {
        this.spName = spName;
    }

    public static SPUtils getInstance(String spName) {
        synchronized (INSTANCES) {
            SPUtils sp = INSTANCES.get(spName);
            if (sp == null) {
                sp = new SPUtils(spName);
                INSTANCES.put(spName, sp);
            }
            return sp;
        }
    }

    /**
     * Looked up on each use, so it follows the current app context.
     */
    private SharedPreferences sp() {
        return os.context().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
