// Replacement for the maker's framework (a small working stand-in): builds URL and parameters of a request.
package com.talrovio.android.framework.http.app;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

import javax.net.ssl.SSLSocketFactory;

/**
 * Called in this order: buildParams, buildSign, buildUri. A null SSLSocketFactory keeps the
 * default.
 */
public interface ParamsBuilder {
    void buildParams(RequestParams params) throws Throwable;

    void buildSign(RequestParams params, String[] signKeys) throws Throwable;

    String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable;

    String buildCacheKey(RequestParams params, String[] cacheKeys);

    SSLSocketFactory getSSLSocketFactory() throws Throwable;
}
