// Replacement for the maker's framework (a small working stand-in): SDK logging through android.util.Log.
package com.talrovio.android.framework.common.util;

import android.util.Log;

import com.talrovio.android.framework.os;

/**
 * Prints only while os.Ext.setDebug(true) is on; a null message prints "null".
 */
public class LogUtils {

    private static final String TAG = "TalrovioSDK";

    private LogUtils() {
    }

    public static void v(String msg) {
        if (os.Ext.isDebug()) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (os.Ext.isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (os.Ext.isDebug()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (os.Ext.isDebug()) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (os.Ext.isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
