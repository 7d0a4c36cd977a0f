/*
 * Single shared entry to the framework's os.http() client for anti-addiction requests: sendGet and
 * sendPost return at once and answer through the HttpBackListener, while sendGetSync waits for the
 * answer and parses it into AsSyncRespDTO.
 */
package com.talrovio.aassdk.http;

import com.talrovio.aassdk.http.response.AsSyncRespDTO;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.os;

public class ASHttpManager {

    private static volatile ASHttpManager mInstance;

    private ASHttpManager() {
    }

    public static ASHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (ASHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new ASHttpManager();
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

    /**
     * Blocking GET. Returns null on any failure (transport error, HTTP error, unparsable body).
     */
    public AsSyncRespDTO sendGetSync(RequestParams params) {
        try {
            return os.http().getSync(params, AsSyncRespDTO.class);
        } catch (Throwable e) {
            LogUtils.e("aas sync request failed: " + e);
            return null;
        }
    }
}
