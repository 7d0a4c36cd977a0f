/*
 * Keeps one instance per Activity in a static map. init takes the first child of the activity's
 * content frame, records its layout height and listens for global layouts. On each layout,
 * resizeChild compares the visible window height with the root view's height. It sets the child's
 * height to the visible part while the keyboard is judged open and restores the recorded value
 * otherwise. setDestroy undoes init and drops the map entry, so the next getInstance for that
 * activity builds a fresh instance.
 */
package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a full-screen page's content above the soft keyboard: when the visible area shrinks, the
 * content view is resized to it. One instance per activity, from init until setDestroy.
 */
public class KeyBoardUtils {

    /**
     * Keyed by the Activity itself; every access synchronizes on this map.
     */
    private static final Map<Activity, KeyBoardUtils> INSTANCES = new HashMap<>();

    private final Activity mActivity;
    private View mChild;
    private int mUsableHeightPrevious;
    private int mOriginalHeight;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    private KeyBoardUtils(Activity activity) {
        mActivity = activity;
    }

    public static KeyBoardUtils getInstance(Activity activity) {
        synchronized (INSTANCES) {
            KeyBoardUtils utils = INSTANCES.get(activity);
            if (utils == null) {
                utils = new KeyBoardUtils(activity);
                INSTANCES.put(activity, utils);
            }
            return utils;
        }
    }

    public void init() {
        // Returns early when already listening, so repeated init calls never add a second
        // listener.
        if (mActivity == null || mLayoutListener != null) {
            return;
        }
        FrameLayout content = mActivity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        mChild = content.getChildAt(0);
        // Saves the layout value, not the measured height, so restoring puts back the same layout
        // rule.
        mOriginalHeight = mChild.getLayoutParams().height;
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        };
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private void resizeChild() {
        Rect r = new Rect();
        mChild.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // Skips layout passes where the visible height did not change, which also stops the
        // requestLayout below from triggering endless resizes.
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChild.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChild.getLayoutParams();
        // More than a quarter of the screen hidden means the keyboard is showing.
        if (fullHeight - usableHeight > fullHeight / 4) {
            // Example: with a root of 2000 px and 1200 visible, 800 hidden exceeds 500, so the
            // child is set to 1200; with 1900 visible only 100 is hidden and the original height
            // returns.
            params.height = usableHeight;
        } else {
            params.height = mOriginalHeight;
        }
        mChild.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }

    /**
     * Removes the listener and forgets this activity's instance.
     */
    public void setDestroy() {
        if (mChild != null && mLayoutListener != null) {
            mChild.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mLayoutListener = null;
        mChild = null;
        synchronized (INSTANCES) {
            INSTANCES.remove(mActivity);
        }
    }
}
