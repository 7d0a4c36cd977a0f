/*
 * Gathers device facts for SDK requests. getDeviceId prefers ANDROID_ID and otherwise keeps a
 * generated id in private SharedPreferences. getDeviceJsonInfo builds the request JSON from Build
 * fields, LanguageUtil and the context. getResolutionWithNotch measures the display and caches the
 * result in a static. getDeviceJsonInfo reports that cached screen size when it is set, so
 * measuring first changes what is sent.
 */
package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.android.framework.os;

import java.util.UUID;

/**
 * Device information sent with SDK requests.
 */
public class OsDeviceUtil {

    /**
     * SharedPreferences file and key for the generated id. Once stored, the id stays the same for
     * as long as the app's data is kept.
     */
    private static final String SP_NAME = "ONESDK_DEVICE";
    private static final String KEY_DEVICE_ID = "device_id";

    /** Last resolution measured by getResolutionWithNotch, e.g. "1080x2340". */
    private static String mResolution;

    /**
     * ANDROID_ID, or a random id kept in SharedPreferences when there is none. "" without any
     * context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            // When the caller has no context, the context from os.context() is used.
            context = os.context();
        }
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            // Read errors are only logged, so the code falls through to the stored id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.w("read ANDROID_ID failed: " + e);
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        // The id is generated only when none is stored yet, so later calls return the same value.
        if (TextUtils.isEmpty(id)) {
            // This gives 32 hex characters, a UUID with its four dashes removed.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply() writes in the background, and the value is returned at once either way.
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * Always JSON-object text: device_id, os, os_version, sdk_int, model, brand, manufacturer,
     * package_name, app_version, screen, lang (the context-dependent ones only with a context).
     */
    public static String getDeviceJsonInfo(Context context) {
        if (context == null) {
            // Without any context, the fields that need a context are left out, but the Build
            // fields and lang are still sent.
            context = os.context();
        }
        JSONObject json = new JSONObject();
        json.put("os", "android");
        // StringUtil.toString turns a null Build field into "" instead of dropping the key.
        json.put("os_version", StringUtil.toString(Build.VERSION.RELEASE));
        json.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        json.put("model", StringUtil.toString(Build.MODEL));
        json.put("brand", StringUtil.toString(Build.BRAND));
        json.put("manufacturer", StringUtil.toString(Build.MANUFACTURER));
        // The game's language, or the device locale tag, such as "zh-CN".
        json.put("lang", LanguageUtil.getInstance().getLanguage());
        if (context != null) {
            json.put("device_id", getDeviceId(context));
            json.put("package_name", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("app_version", StringUtil.toString(info.versionName));
            } catch (Exception e) {
                // A failing package lookup still sends app_version, as an empty string.
                json.put("app_version", "");
            }
            // Once getResolutionWithNotch has run, its value (for example "1080x2340") is sent in
            // place of the app's display metrics.
            if (!TextUtils.isEmpty(mResolution)) {
                json.put("screen", mResolution);
            } else {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Falls back to the display metrics of the context's resources, which can leave
                // out system bar areas.
                json.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            }
        }
        return json.toJSONString();
    }

    /**
     * Screen size "WxH" of the activity's display: the whole display, notch area included, when
     * withNotch is true, else the area given to the app. "" without an activity.
     */
    @SuppressWarnings("deprecation")
    public static String getResolutionWithNotch(Activity activity, boolean withNotch) {
        if (activity == null) {
            return "";
        }
        DisplayMetrics dm = new DisplayMetrics();
        if (withNotch) {
            // getRealMetrics measures the whole physical display, cutout and system bars included.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // The static is overwritten on every call; the last measurement wins.
        mResolution = dm.widthPixels + "x" + dm.heightPixels;
        return mResolution;
    }
}
