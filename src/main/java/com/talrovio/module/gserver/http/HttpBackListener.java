/*
 * Adapts the framework's CommonCallback into two hooks: successes go straight to onResult, and
 * every error is turned into a GsRespDTO for onFail. Cancel and finish events are ignored.
 */
package com.talrovio.module.gserver.http;

import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;
import com.talrovio.module.gserver.http.response.GsRespDTO;

public abstract class HttpBackListener<T> implements Callback.CommonCallback<T> {
    @Override
    public void onSuccess(T result) {
        this.onResult(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The failure DTO is built here, not parsed from a response body; an HttpException keeps
        // its code and message, any other Throwable gets code -1 and its own message.
        GsRespDTO failure = new GsRespDTO();
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            LogUtils.e(httpException.toString());
            failure.code = httpException.getCode();
            failure.msg = httpException.getMessage();
        } else {
            LogUtils.e(ex.getMessage());
            failure.code = -1;
            failure.msg = ex.getMessage();
        }
        this.onFail(failure);
    }

    public abstract void onResult(T result);

    public abstract void onFail(GsRespDTO gsRespDTO);

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
