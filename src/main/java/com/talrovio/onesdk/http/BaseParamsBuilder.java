/*
 * Turns a request's @HttpRequest host alias and path into the full URL the framework HTTP client
 * calls. The static SERVER_MAP is shared by every request: it starts with a built-in base for
 * SERVER_A, setURL replaces that base, and buildUri reads it for each request, so setURL must run
 * before the requests that should reach the new server. The remaining ParamsBuilder methods have
 * empty bodies or return null; signing is done by the requests themselves through
 * OSBaseReq.setSign.
 */
package com.talrovio.onesdk.http;

import android.text.TextUtils;

import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;
import com.talrovio.onesdk.http.request.ReqLoginLoveVerifyEx;

import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

/**
 * Builds SDK server URLs: host alias → base URL (from the config's server_url) + "/" + path.
 */
public class BaseParamsBuilder implements ParamsBuilder {

    public static final String SERVER_A = "osdk_url";
    /**
     * Alias to base URL. Because the map is static and mutable, one change affects every request
     * built after it.
     */
    public static HashMap<String, String> SERVER_MAP = new HashMap<>();

    static {
        SERVER_MAP.put(SERVER_A, "https://osdk.sdk.example/v1/api");
    }

    /**
     * The first non-empty URL becomes the SDK server base; a null or empty array keeps the
     * previous one.
     */
    public static void setURL(String[] urls) {
        if (urls == null) {
            return;
        }
        // Null and empty entries are skipped and only the first usable one counts; e.g. {null, "",
        // "X/"} stores "X", and anything after it is ignored.
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                SERVER_MAP.put(SERVER_A, trimSlash(url));
                return;
            }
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
        // A lovesdk request with its own domain goes there instead of the configured server.
        if (params instanceof ReqLoginLoveVerifyEx) {
            String domain = ((ReqLoginLoveVerifyEx) params).getDomain();
            if (!TextUtils.isEmpty(domain)) {
                // Only this request type can override the host, and only with a non-empty domain;
                // a null or empty domain falls through to the alias lookup below.
                return trimSlash(domain) + "/" + httpRequest.path();
            }
        }
        return getHost(httpRequest.host()) + "/" + httpRequest.path();
    }

    /**
     * An alias with no mapping is returned unchanged, so host may also be a literal base URL.
     */
    private String getHost(String host) {
        // An empty mapped value is treated like no mapping, so the alias text itself is used as
        // the base.
        String h = SERVER_MAP.get(host);
        if (!TextUtils.isEmpty(h)) {
            host = h;
        }
        return host;
    }

    private static String trimSlash(String url) {
        // Removes one trailing slash so the "/" added before the path is never doubled; e.g. "X/"
        // becomes "X", but "X//" only becomes "X/". Both callers pass only non-empty text, since a
        // null url would throw here.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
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
