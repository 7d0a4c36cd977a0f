package com.talrovio.onesdk.view.dialog;

/**
 * PrivacyManager.showPrivacy calls exactly one of these.
 */
public interface SwitchPrivacyListener {
    /** The policy was never agreed: show the first-run dialog. */
    void defaultPrivacy();

    /** The agreed version is the current one: nothing to show. */
    void agreePrivacy();

    /** The server has a newer version: show the update page url, and store version on agree. */
    void updatePrivacy(String url, int version);
}
