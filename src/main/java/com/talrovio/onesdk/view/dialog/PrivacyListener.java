/*
 * One-method callback through which a privacy dialog reports the user's choice.
 */
package com.talrovio.onesdk.view.dialog;

/**
 * Result of a privacy dialog: true when the user agreed, false when the user refused.
 */
public interface PrivacyListener {
    void onClickResult(boolean isAgree);
}
