/*
 * Writes each event as one debug log line with type, code and desc. The extra part is added only
 * when extra is non-null and non-empty.
 */
package com.talrovio.onesdk.utils;

import com.talrovio.android.framework.common.util.LogUtils;

/**
 * Event reports of the SDK flow (init, config, login, order). They are logged; no module is
 * needed, so reports before any registration are safe.
 */
public class BcoreData {

    public static void eventReport(int type, String desc, int code) {
        // Passes an empty extra, so no extra part is logged.
        eventReport(type, desc, code, "");
    }

    public static void eventReport(int type, String desc, int code, String extra) {
        LogUtils.d("event type: " + type + " code: " + code + " desc: " + desc
                + (extra == null || extra.isEmpty() ? "" : " extra: " + extra));
    }
}
