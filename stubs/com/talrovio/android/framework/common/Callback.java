// Replacement for the maker's framework (a small working stand-in): HTTP callback types.
package com.talrovio.android.framework.common;

public interface Callback {

    /**
     * Results of os.http() requests, delivered on the main thread: onSuccess or onError, then
     * always onFinished.
     */
    interface CommonCallback<ResultType> {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
    }
}
