/*
 * Turns activity start and stop callbacks into app-level foreground and background events for the
 * registered listeners. init creates the single instance and registers it with the Application
 * once, and listeners are added afterwards. Started activities are kept in a set, and the
 * foreground flag flips only on two edges: the first start after a background, and the stop that
 * empties the set. Android delivers these lifecycle callbacks on the main thread, which is where
 * the unsynchronised set and flag are touched.
 */
package com.talrovio.aassdk.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrovio.android.framework.common.util.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the app is in the foreground through the activity lifecycle. The app goes to
 * the background when its last started activity stops, and back to the foreground when an
 * activity starts again.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static volatile ForegroundCallbacks mInstance = null;

    /**
     * Copy-on-write, so a listener added while events are being delivered does not disturb the
     * loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    // Activities started since registration. The activity that called init may have started
    // before, so it may be missing here; its stop then finds the set empty, which is right.
    private final Set<Activity> startedActivities = new HashSet<>();
    // Starts true, like the heartbeat's flag.
    private boolean foreground = true;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private ForegroundCallbacks() {
    }

    /**
     * Registers with the Application on the first call only; every call returns the one instance.
     */
    public static ForegroundCallbacks init(Application application) {
        // Double-checked locking on the volatile field; an Application passed after the first call
        // is ignored.
        if (mInstance == null) {
            synchronized (ForegroundCallbacks.class) {
                if (mInstance == null) {
                    ForegroundCallbacks callbacks = new ForegroundCallbacks();
                    application.registerActivityLifecycleCallbacks(callbacks);
                    mInstance = callbacks;
                }
            }
        }
        return mInstance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);
        // The flag starts true, so the first start after init sends no foreground event; later
        // starts fire one only after a background.
        if (!foreground) {
            foreground = true;
            LogUtils.d("app became foreground");
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
        // A stop for a configuration change (e.g. rotation) is followed by a new start at once.
        if (startedActivities.isEmpty() && foreground && !activity.isChangingConfigurations()) {
            foreground = false;
            LogUtils.d("app became background");
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity is dropped too; removing one that is not in the set does nothing.
        startedActivities.remove(activity);
    }
}
