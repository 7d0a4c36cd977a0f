/*
 * Lazily created singleton over the maps that BaseData holds, where each key is an SDK id and each
 * value is a settings map. Both lookups scan those entries for the one whose "jar_name" setting
 * equals the given name, and stop at the first match.
 */
package com.talrovio.onesdk.platform.internal;

import android.text.TextUtils;

import com.talrovio.onesdk.platform.internal.data.BaseData;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig extends BaseData {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PlatformConfig mInstance = null;
    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        if (mInstance == null) {
            synchronized (PlatformConfig.class) {
                if (mInstance == null) {
                    mInstance = new PlatformConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null for an empty name or when no entry matches; if several entries share a
     * jar_name, whichever the iteration reaches first wins.
     */
    public String getSdkIdByName(String jarName) {
        if (TextUtils.isEmpty(jarName)) {
            return null;
        }
        for (Map.Entry<String, Map<String, String>> entry : getMaps().entrySet()) {
            String name = entry.getValue().get("jar_name");
            if (jarName.equals(name)){
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Never returns null: an empty name or no match yields a new empty map.
     */
    public Map<String, String> getMapByName(String jarName) {
        Map<String, String> data = new HashMap<String, String>();
        if (TextUtils.isEmpty(jarName)) {
            return data;
        }
        for (Map.Entry<String, Map<String, String>> entry : getMaps().entrySet()) {
            String name = entry.getValue().get("jar_name");
            if (jarName.equals(name)){
                return entry.getValue();
            }
        }
        return data;
    }
}
