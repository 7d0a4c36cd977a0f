/*
 * Keeps the SDK language in one lazily created singleton: the tag the game passed to setLanguage
 * when it is non-empty, otherwise the device's default locale. getLanguage supplies the tag for
 * request data. changeLocalLanguage writes the chosen tag into an activity's resource
 * configuration, so resources loaded later through that activity use it.
 */
package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;

import java.util.Locale;

/**
 * The SDK language: the device locale until the game sets one through config_sdk setLanguage.
 */
public class LanguageUtil {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LanguageUtil mInstance;

    /** Language tag set by the game (e.g. "en", "zh-CN"); null follows the device locale. */
    private String mLanguage;

    private LanguageUtil() {
    }

    public static LanguageUtil getInstance() {
        if (mInstance == null) {
            synchronized (LanguageUtil.class) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one instance.
                if (mInstance == null) {
                    mInstance = new LanguageUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * The language set by the game, else the device locale as a language tag, e.g. "zh-CN".
     */
    public String getLanguage() {
        // An empty string counts as unset, just like null.
        if (!TextUtils.isEmpty(mLanguage)) {
            return mLanguage;
        }
        // Locale.getDefault() is read on every call, so a locale change on the device shows up
        // without any reset.
        return Locale.getDefault().toLanguageTag();
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Applies the language to the activity's resources. A null language uses the one set by the
     * game; when none is set the activity keeps the device locale.
     */
    @SuppressWarnings("deprecation")
    public void changeLocalLanguage(Activity activity, String language) {
        // Both null and "" fall back to the stored language.
        if (TextUtils.isEmpty(language)) {
            language = mLanguage;
        }
        if (activity == null || TextUtils.isEmpty(language)) {
            return;
        }
        try {
            // Underscore tags are turned into BCP 47 form first, because forLanguageTag only
            // understands hyphens: "zh_CN" becomes "zh-CN".
            Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
            Resources resources = activity.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            // The change applies to this activity's Resources only; views that are already
            // inflated keep the text they already have.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception e) {
            // Any failure is logged and the activity keeps its current locale.
            LogUtils.w("change language failed: " + e);
        }
    }
}
