/*
 * Lazily created singleton that hands a request and its listener to the framework client's get or
 * post. Nothing is returned, the listener receives the outcome, and the HTTP method depends on
 * which sender is called.
 */
package com.talrovio.onesdk.http;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.os;

/**
 * Sends SDK server requests through the framework HTTP client.
 */
public class OSHttpManager {

    private static volatile OSHttpManager mInstance;

    private OSHttpManager() {
    }

    public static OSHttpManager getInstance() {
        // Double-checked locking on the volatile field creates only one instance, even when
        // threads race on first use.
        if (mInstance == null) {
            synchronized (OSHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OSHttpManager();
                }
            }
        }
        return mInstance;
    }

    public void sendGet(RequestParams params, HttpBackListener callback) {
        os.http().get(params, callback);
    }

    public void sendPost(RequestParams params, HttpBackListener callback) {
        os.http().post(params, callback);
    }
}
