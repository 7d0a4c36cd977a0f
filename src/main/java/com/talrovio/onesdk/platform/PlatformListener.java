/*
 * Callback types the platform layer answers through: two one-shot finish() signals that gate the
 * init order, and success/failure pairs for the real-name query and submission. Both pairs hand
 * over raw JSON text for the caller to parse.
 */
package com.talrovio.onesdk.platform;

/**
 * Callbacks of the platform layer: privacy step, platform init and the real-name calls.
 */
public interface PlatformListener {

    /** The privacy step is done and init may go on. */
    interface protocolCallBack {
        void finish();
    }

    /** The channel init has run; the remaining modules may be initialised. */
    interface initCallBack {
        void finish();
    }

    /** Answer of the asynchronous real-name query (data is the anti-addiction server's JSON). */
    interface QueryCertifyListener {
        void onSuccess(int code, String data);

        void onFailed(String msg);
    }

    /** Answer of a real-name submission (data is the anti-addiction server's JSON). */
    interface ICertifyResultListener {
        void onSuccess(String data);

        void onFailed(String msg);
    }
}
