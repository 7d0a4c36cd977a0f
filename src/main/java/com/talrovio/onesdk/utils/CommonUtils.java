/*
 * Combines a static map lookup with a lazily created singleton that keeps the last accepted click
 * time and the server's expired value.
 */
package com.talrovio.onesdk.utils;

import java.util.Map;

/**
 * Small shared helpers and values.
 */
public class CommonUtils {

    /** Clicks closer together than this are ignored by isFastClick. */
    private static final long FAST_CLICK_INTERVAL = 1000;

    private static volatile CommonUtils mInstance;

    private long mLastClickTime;

    /** The server's "expired" value from the config request. */
    private int mExpired;

    private CommonUtils() {
    }

    public static CommonUtils getInstance() {
        if (mInstance == null) {
            synchronized (CommonUtils.class) {
                if (mInstance == null) {
                    mInstance = new CommonUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The value for key, or def when the map is null or the value is missing, null or empty text.
     */
    public static Object getOrDefault(Map<String, Object> map, String key, Object def) {
        if (map == null) {
            return def;
        }
        Object value = map.get(key);
        // org.json's NULL marker counts as missing, so maps built from parsed JSON with explicit
        // nulls also give def.
        if (value == null || value == org.json.JSONObject.NULL || "".equals(value)) {
            return def;
        }
        return value;
    }

    /**
     * True means "too soon after the last accepted click, ignore it". An accepted click resets the
     * timer.
     */
    public synchronized boolean isFastClick(long nowMillis) {
        // mLastClickTime starts at 0, so a first click at nowMillis 500 counts as fast. With the
        // last accepted click at 2000, a click at 2500 gives true, while one at 3000 gives false
        // and stores 3000.
        if (nowMillis - mLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = nowMillis;
        return false;
    }

    public void setExpired(int expired) {
        mExpired = expired;
    }
}
