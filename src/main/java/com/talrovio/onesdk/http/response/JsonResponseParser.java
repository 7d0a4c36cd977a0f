/*
 * Logs each request's parameters before sending and its response code afterwards. It returns
 * either the result of RespDTO.parser() on the parsed JSON, when the caller asked for RespDTO, or
 * the raw body string for any other result class.
 */
package com.talrovio.onesdk.http.response;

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
		if (resultClass == RespDTO.class) {
			// resultType, not resultClass, is passed so that any generic argument of the requested
			// type reaches the JSON parser.
			RespDTO data = JsonUtils.parseObject(result, resultType);

			return data.parser();
		}
		return result;
	}

}
