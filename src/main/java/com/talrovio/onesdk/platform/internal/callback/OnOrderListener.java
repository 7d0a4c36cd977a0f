/*
 * One callback delivering an order's result code, message and data as org.json.
 */
package com.talrovio.onesdk.platform.internal.callback;

import org.json.JSONObject;

/**
 * Create-order result: code, server message and the order data.
 */
public interface OnOrderListener {
    void onFinish(int code, String msg, JSONObject data);
}
