/*
 * A single callback returning a verify's code and raw JSON response.
 */
package com.talrovio.onesdk.platform.internal.callback;

/**
 * Login verify result: the code and the response as JSON text.
 */
public interface OnVerifyListener {
    void onFinish(int code, String respJson);
}
