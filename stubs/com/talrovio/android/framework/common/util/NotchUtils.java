// Replacement for the maker's framework (a small working stand-in): notch (display cutout) detection.
package com.talrovio.android.framework.common.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class NotchUtils {

    public interface NotchCallback {
        void isNotch(boolean isNotch);
    }

    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    private NotchUtils() {
    }

    /**
     * Keeps the activity for isNotch and lets its window draw into the cutout area, so the page
     * itself pads the status bar.
     */
    public static void initNotch(Activity activity) {
        sActivity = new WeakReference<>(activity);
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Keeps the game's main activity for isNotch; its window is left as it is.
     */
    public static void initNotchMainAcivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    /**
     * Calls back exactly once, on the main thread (at once when called there), for the activity of
     * the last initNotch/initNotchMainAcivity. No activity or a failed check gives false.
     */
    public static void isNotch(final NotchCallback callback) {
        final boolean notch = hasNotch(sActivity.get());
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.isNotch(notch);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.isNotch(notch);
                }
            });
        }
    }

    private static boolean hasNotch(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            DisplayCutout cutout = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The display knows its cutout before the window is attached.
                cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decor = activity.getWindow().getDecorView();
                WindowInsets insets = decor.getRootWindowInsets();
                cutout = insets == null ? null : insets.getDisplayCutout();
            }
            return cutout != null && !cutout.getBoundingRects().isEmpty();
        } catch (Exception e) {
            LogUtils.w("notch check failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The system status bar height in pixels, 0 if unknown.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
