/*
 * Builds a non-cancelable AlertDialog from a Bundle of title, content and button text, and shows
 * it through BaseDialog.show with a fixed tag. The only way to close it is its one button.
 */
package com.talrovio.onesdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.R;

/**
 * Anti-addiction notice from the heartbeat: title, content and one button (arguments "title",
 * "content", "btn_content"). The button closes it.
 */
public class AntiAddictionDialog extends BaseDialog {

    /**
     * args is stored as the fragment's arguments, so it is read again if the fragment is
     * recreated.
     */
    public static void showDialog(Activity activity, Bundle args) {
        if (activity == null) {
            LogUtils.w("AntiAddictionDialog: no activity");
            return;
        }
        AntiAddictionDialog dialog = new AntiAddictionDialog();
        dialog.setArguments(args);
        // BaseDialog.show skips the call when the activity is finishing.
        dialog.show(activity, dialog, "AntiAddictionDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches cannot close the notice.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments become an empty Bundle, so title and content are null and the builder
        // shows neither.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String btn = args.getString("btn_content");
        if (TextUtils.isEmpty(btn)) {
            // A heartbeat type without a label still needs a way to close the notice.
            btn = getString(R.string.confirm);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("content"))
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }
}
