/*
 * Base DialogFragment for the SDK. It adds a show helper that checks the activity first, then
 * hands the dialog to the activity's FragmentManager.
 */
package com.talrovio.onesdk.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;

import com.talrovio.android.framework.common.util.LogUtils;

/**
 * Common base of the SDK dialogs: show(activity, dialog, tag) adds the dialog through the
 * activity's framework FragmentManager.
 */
public class BaseDialog extends DialogFragment {

    public void show(Activity activity, DialogFragment dialog, String tag) {
        if (activity == null || activity.isFinishing()) {
            LogUtils.w("show " + tag + ": no activity");
            return;
        }
        // The tag lets a FragmentManager lookup find the dialog later. The dialog shown is the
        // argument, which need not be this instance.
        dialog.show(activity.getFragmentManager(), tag);
    }
}
