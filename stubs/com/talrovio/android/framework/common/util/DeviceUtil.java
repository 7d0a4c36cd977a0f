// Replacement for the maker's framework (a small working stand-in): device helpers.
package com.talrovio.android.framework.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.talrovio.android.framework.common.bean.SpecialScreenBean;
import com.talrovio.android.framework.os;

public class DeviceUtil {

    private static volatile String sUserAgent;

    private DeviceUtil() {
    }

    /**
     * The WebView default user agent (or the http.agent property), cached after the first
     * non-empty answer; the framework's HTTP requests send it. A null activity skips the WebView.
     */
    public static String getUA(Activity activity) {
        if (!TextUtils.isEmpty(sUserAgent)) {
            return sUserAgent;
        }
        String ua = null;
        if (activity != null) {
            try {
                ua = WebSettings.getDefaultUserAgent(activity);
            } catch (Throwable e) {
                LogUtils.w("getDefaultUserAgent failed: " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        if (!TextUtils.isEmpty(ua)) {
            sUserAgent = ua;
        }
        return ua;
    }

    /**
     * No special-screen table is kept here, so null: not a special screen.
     */
    public static SpecialScreenBean getSpecialScreen() {
        return null;
    }

    /**
     * Whether the active network is connected; false without a context or on failure.
     */
    public static boolean isNetworkConnected() {
        Context context = os.context();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtils.w("isNetworkConnected failed: " + e.getMessage());
            return false;
        }
    }
}
