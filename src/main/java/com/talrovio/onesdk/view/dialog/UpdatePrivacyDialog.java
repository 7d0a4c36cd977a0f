/*
 * Non-cancelable dialog for an updated policy. It appends the "url" argument to the layout's text
 * and reports agree or refuse to the listener. Storing the new version is left to the caller.
 */
package com.talrovio.onesdk.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovio.onesdk.R;

/**
 * Shown when the server's policy version is newer than the agreed one. The "url" argument is the
 * updated policy page; the caller stores the version on agree.
 */
public class UpdatePrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * May be null; in that case a click only closes the dialog.
     */
    private PrivacyListener mPrivacyListener;

    public void setPrivacyListener(PrivacyListener listener) {
        this.mPrivacyListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.update_privacy);
        // Only the two buttons close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ensure_user_privacy, container, false);
        // The text view is found by its tag, not by an id.
        TextView content = view.findViewWithTag("privacy_text");
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (!TextUtils.isEmpty(url)) {
            // The layout gives the notice; its autoLink makes the url tappable.
            content.append("\n" + url);
        }
        view.findViewById(R.id.bnt_read).setOnClickListener(this);
        view.findViewById(R.id.bnt_exit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than bnt_read that uses this listener counts as a refusal.
        boolean agree = v.getId() == R.id.bnt_read;
        // The dialog closes before the listener runs, so the listener may show the next screen at
        // once.
        dismissAllowingStateLoss();
        if (mPrivacyListener != null) {
            mPrivacyListener.onClickResult(agree);
        }
    }
}
