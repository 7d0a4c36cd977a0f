/*
 * Serves as the URL builder named by every AAS request class and as the signer their setSign
 * calls. setURL fills SERVER_MAP once the base URL is known, and buildUri then swaps the "aas_url"
 * alias for it. setURL therefore has to run before the first request; otherwise getHost finds no
 * mapping and the URL becomes "aas_url/real_name/query".
 */
package com.talrovio.aassdk.http;

import android.text.TextUtils;

import com.talrovio.aassdk.AasSDKHandler;
import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.app.ParamsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLSocketFactory;

public class AasBaseParamsBuilder implements ParamsBuilder {

    public static final String SERVER_AAS = "aas_url";
    // No default: the anti-addiction base URL always comes from init (config "aas_host").
    public static HashMap<String, String> SERVER_MAP = new HashMap<>();

    /**
     * A null or empty host is ignored, so the previous base URL stays in use.
     */
    public static void setURL(String host) {
        if (!TextUtils.isEmpty(host)) {
            SERVER_MAP.put(SERVER_AAS, host);
        }
    }

    /**
     * The sign of every AAS request: HMAC-SHA256 (hex) with the app key over the parameters
     * sorted by name, as "k1=v1&k2=v2", leaving out empty values and sign itself.
     * Example: {app_id=1, user_id=u, sdk=""} signs "app_id=1&user_id=u".
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder src = new StringBuilder();
        // TreeMap sorts names in String order, which is case-sensitive: "Z" sorts before "a".
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            // A null value is not skipped: String.valueOf turns it into "null", so it is signed as
            // "k=null". Leaving sign out lets setSign run again after a field changes.
            if ("sign".equals(e.getKey()) || TextUtils.isEmpty(String.valueOf(e.getValue()))) {
                continue;
            }
            if (src.length() > 0) {
                src.append("&");
            }
            src.append(e.getKey()).append("=").append(e.getValue());
        }
        return EncryptUtils.SHA256(src.toString(), AasSDKHandler.getInstance().getAppKey());
    }

    @Override
    public void buildParams(RequestParams params) throws Throwable {
    }

    @Override
    public void buildSign(RequestParams params, String[] signKeys) {
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        // With host "aas_url" and path "real_name/query", this gives the base URL set by setURL
        // plus "/real_name/query".
        return getHost(httpRequest.host()) + "/" + httpRequest.path();
    }

    /**
     * An alias with no mapping is returned unchanged, so host may also be a literal base URL.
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
