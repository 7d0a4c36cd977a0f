/*
 * One callback for a payment outcome, with the data as an org.json object.
 */
package com.talrovio.onesdk.platform.internal.callback;

import org.json.JSONObject;

/**
 * Result of a non-native payment. Note the order: code, data, msg.
 */
public interface RechargeWithDataCallback {
    void onResult(int code, JSONObject data, String msg);
}
