/*
 * Overlays a splash view on an activity from inside the constructor and ends it exactly once. With
 * no view it ends at once. With setNeedTiming(true) it ends after a pausable 2000 ms timer.
 * Otherwise it ends when closeSplash is called. All ending paths go through close and
 * finishSplash, and mFinished guards them so the listener's finish() runs only once. onPause and
 * onResume must be called in pairs to stop and resume the timer.
 */
package com.talrovio.onesdk.view.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.R;

/**
 * Splash over the game's activity (layout onesdk_splashview). Building it shows it. The splash
 * ends once: by its timer (setNeedTiming(true)) or by closeSplash, and then the listener current
 * at that moment gets finish(). With nothing to show it ends at once.
 */
public class SplashManager {

    /** Nothing shown. */
    public static final int TYPE_NONE = 0;
    /** Stays until closeSplash. */
    public static final int TYPE_WAIT = 1;
    /** Closes after SPLASH_TIME; the timer stops on onPause and goes on at onResume. */
    public static final int TYPE_TIMED = 2;

    /**
     * In milliseconds.
     */
    private static final long SPLASH_TIME = 2000;

    public interface OnSplashFinishListener {
        void finish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly this pending close.
     */
    private final Runnable mCloseTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    private View mSplashView;
    private int mSplashType;
    private OnSplashFinishListener mListener;
    /**
     * Set on the first finishSplash call; it blocks every later finish.
     */
    private boolean mFinished;
    private boolean mPaused;
    /**
     * Milliseconds the timer still has left; this value is used when the timer is started again.
     */
    private long mRemain;
    /**
     * uptimeMillis when the current timer run started; used to work out the time already spent.
     */
    private long mTimerStart;

    private SplashManager(Builder builder) {
        mListener = builder.listener;
        Activity activity = builder.activity;
        if (activity != null && !activity.isFinishing()) {
            // Inflated without a parent; addContentView puts it on top of the activity's existing
            // content.
            mSplashView = LayoutInflater.from(activity).inflate(R.layout.onesdk_splashview, null);
            activity.addContentView(mSplashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mSplashView == null) {
            mSplashType = TYPE_NONE;
            LogUtils.d("splash: nothing to show");
            // The listener from the builder gets finish() during construction, before the builder
            // call returns. A listener set later is never called.
            finishSplash();
        } else if (builder.needTiming) {
            mSplashType = TYPE_TIMED;
            mRemain = SPLASH_TIME;
            startTimer();
        } else {
            mSplashType = TYPE_WAIT;
        }
    }

    private void startTimer() {
        // uptimeMillis matches the clock the Handler uses for postDelayed, so the elapsed time and
        // the delay agree.
        mTimerStart = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCloseTask, mRemain);
    }

    public boolean isNullSplashView() {
        return mSplashView == null;
    }

    public void setOnSplashListener(OnSplashFinishListener listener) {
        mListener = listener;
    }

    public int getSplashType() {
        return mSplashType;
    }

    /** There is one splash view, so any idx closes it. */
    public void closeSplash(int idx) {
        LogUtils.d("closeSplash " + idx);
        // On the main thread it closes at once; from other threads the close is posted, because
        // views may only be removed on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close();
        } else {
            mHandler.post(mCloseTask);
        }
    }

    public void onPause() {
        // Only a running, unpaused timed splash reacts, so repeated onPause calls do not take time
        // off twice.
        if (mSplashType == TYPE_TIMED && !mFinished && !mPaused) {
            mPaused = true;
            mHandler.removeCallbacks(mCloseTask);
            // Worked example: started at 1000 and paused at 1600, so 2000 - 600 = 1400 ms remain,
            // and onResume posts a 1400 ms delay. max(0) keeps the value from going negative.
            mRemain = Math.max(0, mRemain - (SystemClock.uptimeMillis() - mTimerStart));
        }
    }

    public void onResume() {
        // Resumes only after a matching onPause.
        if (mSplashType == TYPE_TIMED && !mFinished && mPaused) {
            mPaused = false;
            startTimer();
        }
    }

    private void close() {
        // Cancels a pending timer when closeSplash comes first, so the view is not removed a
        // second time.
        mHandler.removeCallbacks(mCloseTask);
        if (mSplashView != null) {
            ViewParent parent = mSplashView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mSplashView);
            }
            // Cleared so isNullSplashView reports true once the splash is gone.
            mSplashView = null;
        }
        finishSplash();
    }

    private void finishSplash() {
        // A second close, such as a timer plus closeSplash, does not call the listener again.
        if (mFinished) {
            return;
        }
        mFinished = true;
        if (mListener != null) {
            mListener.finish();
        }
    }

    /**
     * Collects the activity, the timing flag and the listener. setSplashFinishListener must come
     * last, because it builds the manager.
     */
    public static class Builder {
        private Activity activity;
        private boolean needTiming;
        private OnSplashFinishListener listener;

        public Builder() {
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setNeedTiming(boolean needTiming) {
            this.needTiming = needTiming;
            return this;
        }

        /** Last call of the chain: builds and shows the splash. */
        public SplashManager setSplashFinishListener(OnSplashFinishListener listener) {
            this.listener = listener;
            // Building adds the view to the activity at once and starts any timer.
            return new SplashManager(this);
        }
    }
}
