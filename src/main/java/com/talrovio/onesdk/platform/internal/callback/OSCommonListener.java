/*
 * A single callback that hands a platform request's full RespDTO to its caller.
 */
package com.talrovio.onesdk.platform.internal.callback;

import com.talrovio.onesdk.http.response.RespDTO;

/**
 * Gets the whole SDK server response of a platform request.
 */
public interface OSCommonListener {
    void onFinish(RespDTO resp);
}
