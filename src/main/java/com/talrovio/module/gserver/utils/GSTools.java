/*
 * Persists one timestamp under key up_time in the private gsdkv2_t preferences; reading before any
 * save returns 0, and saving uses commit so the caller learns synchronously whether the write
 * succeeded.
 */
package com.talrovio.module.gserver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GSTools {

    public static long getUpdateTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gsdkv2_t", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("up_time", 0);
    }

    public static boolean saveUpdateTime(Context context, long up_time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gsdkv2_t", Context.MODE_PRIVATE);
        return sharedPreferences.edit().putLong("up_time", up_time).commit();
    }


}
