/*
 * Adapts the framework's four-method callback to three abstract methods a caller implements. A
 * successful parse passes the result straight to onResult, any thrown failure is turned into a
 * RespDTO for onError(RespDTO), cancellation is ignored, and the framework's finished call becomes
 * onFinish.
 */
package com.talrovio.onesdk.http;

import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;
import com.talrovio.onesdk.http.response.RespDTO;

/**
 * Callback of SDK server requests. Every parsed server answer reaches onResult, whatever its code;
 * transport failures reach onError as a RespDTO (HTTP status or -1, and the message); onFinish
 * runs after either.
 */
public abstract class HttpBackListener<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
        this.onResult(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        RespDTO respDTO = new RespDTO();
        // An HTTP failure keeps its status as the code; e.g. a 404 gives code 404 with the
        // exception's message.
        if (ex instanceof HttpException) {
            HttpException httpException = (HttpException) ex;
            LogUtils.e(httpException.toString());
            respDTO.code = httpException.getCode();
            respDTO.msg = httpException.getMessage();
        } else {
            LogUtils.e(String.valueOf(ex));
            respDTO.code = -1;
            respDTO.msg = ex == null ? null : ex.getMessage();
        }
        this.onError(respDTO);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        this.onFinish();
    }

    public abstract void onResult(T result);

    public abstract void onError(RespDTO respDTO);

    public abstract void onFinish();
}
