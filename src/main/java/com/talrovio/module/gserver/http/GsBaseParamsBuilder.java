/*
 * Builds request URLs for this module by treating each request's annotated host as a key into the
 * static SERVER_MAP and joining the resolved base with the annotated path. Because the map is
 * static, setURL changes the base for every later request that names SERVER_A. The parameter and
 * sign hooks add nothing, and the cache key and SSL factory are returned as null.
 */
package com.talrovio.module.gserver.http;

import android.text.TextUtils;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

public class GsBaseParamsBuilder implements ParamsBuilder {

    public static final String SERVER_A = "gserver_url";
    public static HashMap<String, String> SERVER_MAP = new HashMap<>();

    static {
        SERVER_MAP.put(SERVER_A, "https://gserver.sdk.example/v1/api");
    }

    public static void setURL(String url) {
        // Null or empty input is ignored, so the current base stays in place.
        if (!TextUtils.isEmpty(url)) {
            SERVER_MAP.put(SERVER_A, url);
        }
    }

    @Override
    public void buildParams(RequestParams params) throws Throwable {
    }

    @Override
    public void buildSign(RequestParams params, String[] signKeys) {
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        return getHost(httpRequest.host()) + "/" + httpRequest.path();
    }

    /**
     * A host with no map entry is returned as given; SERVER_A resolves to its mapped base, so
     * ReqServerRoleParams ends up at that base plus "/server/roles".
     */
    private String getHost(String host) {
        String h = SERVER_MAP.get(host);
        if (!TextUtils.isEmpty(h)) {
            host = h;
        }
        return host;
    }

    @Override
    public String buildCacheKey(RequestParams params, String[] cacheKeys) {
        return null;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }
}
