/*
 * Process-wide entry point that hands GET and POST requests to the framework's os.http() client,
 * passing the HttpBackListener through so results and failures reach it.
 */
package com.talrovio.module.gserver.http;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.os;

public class GserverHttpManager {

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built instance
     * to another thread.
     */
    private static volatile GserverHttpManager gserverHttpManager;

    public static GserverHttpManager getInstance() {
        if (gserverHttpManager == null) {
            synchronized (GserverHttpManager.class) {
                if (gserverHttpManager == null) {
                    gserverHttpManager = new GserverHttpManager();
                }
            }
        }
        return gserverHttpManager;
    }

    /**
     * gs get
     */
    public void sendGet(RequestParams params, HttpBackListener commonCallback) {
        os.http().get(params, commonCallback);
    }

    /**
     * gs post
     */
    public void sendPost(RequestParams params, HttpBackListener commonCallback) {
        os.http().post(params, commonCallback);
    }
}
