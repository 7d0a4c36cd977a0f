/*
 * A callback pair: verify success carries the response JSON plus the derived token; failure
 * carries a message.
 */
package com.talrovio.onesdk.platform.internal.callback;

/**
 * lovesdk login verify: the response JSON and the login token built from it, or a failure.
 */
public interface OnLoveVerifyListener {
    void onSuccess(String respJson, String token);

    void onFailure(String msg);
}
