/*
 * Logs each request's params before sending and its response code after, and turns the body into
 * an object only when the expected result class is GsRespDTO.
 */
package com.talrovio.module.gserver.http.response;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.http.app.ResponseParser;
import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

public class JsonResponseParser implements ResponseParser<String> {
    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
        LogUtils.d(request.getParams().toString());
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtils.d("response code:" + request.getResponseCode());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        if (resultClass == GsRespDTO.class) {
            return JsonUtils.parseObject(result, resultType);
        }
        // Any other result class gets the raw response string back unchanged.
        return result;
    }
}
