/*
 * Shows at most one non-cancelable loading dialog at a time, with a spinning image, and keeps it
 * in a static so hideProgressBar can close it from anywhere. A show call while a dialog is visible
 * does nothing, and a hide call with no dialog does nothing.
 */
package com.talrovio.onesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.R;

/**
 * One loading dialog (layout dialog_loading) at a time. hideProgressBar does nothing when none
 * is shown.
 */
public class ProgressBarUtil {

    private static Dialog mDialog;

    public static void showProgressBar(Activity activity) {
        // A finishing activity cannot host a new window, so showing is skipped.
        if (activity == null || activity.isFinishing()) {
            LogUtils.w("showProgressBar: no activity");
            return;
        }
        // A second show while one is visible does nothing, so repeated calls never stack dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        // Back and outside touches cannot close the dialog; only hideProgressBar closes it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent background so that only the layout's own content is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // Spin the loading image.
        View loading = dialog.findViewById(R.id.iv_loading);
        // Pivots at the center of the view (0.5 of its own width and height), so the image turns
        // in place.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated forever at a constant speed.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        loading.startAnimation(rotate);
        dialog.show();
        // Stored only after show() returns.
        mDialog = dialog;
    }

    public static void hideProgressBar() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The reference is cleared even when the dialog is no longer showing, so the next show
            // builds a new one.
            mDialog = null;
        }
    }
}
