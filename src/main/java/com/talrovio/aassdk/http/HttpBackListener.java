/*
 * Adapts the framework's callback to two outcomes. Every parsed answer goes to onResultSuc, and
 * every error is turned into an AsRespDTO for onResultFail, so subclasses never see exceptions.
 * Cancel and finish events are swallowed.
 */
package com.talrovio.aassdk.http;

import com.talrovio.aassdk.http.response.AsRespDTO;
import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;

public abstract class HttpBackListener<T> implements Callback.CommonCallback<T> {
    /**
     * Every parsed answer lands here, whatever its code.
     */
    @Override
    public void onSuccess(T result) {
        this.onResultSuc(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Every failure becomes an AsRespDTO with the HTTP status (or -1) and no data.
        AsRespDTO failure = new AsRespDTO();
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            LogUtils.e(httpException.toString());
            // getCode is the HTTP status, e.g. 500; any other Throwable gets -1 below. msg is null
            // when the exception has no message, and isOnCallback is not used.
            failure.code = httpException.getCode();
            failure.msg = httpException.getMessage();
        } else {
            LogUtils.e(ex.getMessage());
            failure.code = -1;
            failure.msg = ex.getMessage();
        }
        this.onResultFail(failure);
    }

    public abstract void onResultSuc(T result);

    public abstract void onResultFail(AsRespDTO result);

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
