/*
 * Non-cancelable first-run privacy dialog. The text is the server's HTML intro when one is given,
 * otherwise the packaged text. On agree, the policy version is stored under the keys
 * PrivacyManager reads, before the listener is told. That order makes the next showPrivacy call
 * take the agree branch.
 */
package com.talrovio.onesdk.view.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.onesdk.R;
import com.talrovio.onesdk.openapi.OneSDKHandler;

/**
 * First-run privacy dialog. Agreeing stores the server's policy version, so the dialog does not
 * show again until the server has a newer one.
 */
public class UserPrivacyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * May be null; in that case a click only closes the dialog and, on agree, stores the version.
     */
    private PrivacyListener mPrivacyListener;

    public void setPrivacyListener(PrivacyListener listener) {
        this.mPrivacyListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.privacy_dialog);
        // Only the two buttons close it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_sv, container, false);
        TextView content = view.findViewWithTag("privacy_text");
        // The server's pp_intro (HTML) when the config gave one, else the packaged text.
        String intro = OneSDKHandler.getInstance().getPpIntro();
        if (!TextUtils.isEmpty(intro)) {
            // Html.fromHtml turns the markup into spans, and LinkMovementMethod makes its links
            // respond to taps.
            content.setText(Html.fromHtml(intro));
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Used when the config has no intro.
            content.setText(R.string.user_privacy_policy_content);
        }
        view.findViewById(R.id.bnt_read).setOnClickListener(this);
        view.findViewById(R.id.bnt_exit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean agree = v.getId() == R.id.bnt_read;
        if (agree) {
            // Never stores less than 1. With a server version of 0 (no config), 1 is stored, so
            // PrivacyManager's "agreed <= 0" check will not show this dialog again. A later server
            // version of 2 then leads to the update flow.
            int version = Math.max(1, OneSDKHandler.getInstance().getPpVersion());
            SPUtils.getInstance(PrivacyManager.SP_NAME).put(PrivacyManager.KEY_PP_VERSION, version);
        }
        dismissAllowingStateLoss();
        if (mPrivacyListener != null) {
            mPrivacyListener.onClickResult(agree);
        }
    }
}
