/*
 * Request fields for the lovesdk verify: token, user_name and app_id, added to the common signed
 * fields. app_id is an int, so 0 is sent when it is unset. BaseParamsBuilder.buildUri reads
 * getDomain to choose the base URL this request goes to.
 */
package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * POST (JSON body) lovesdk login verify; signed with the caller's app key, optionally sent to a
 * custom domain.
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "lovesdk/verify", builder = BaseParamsBuilder.class)
public class ReqLoginLoveVerifyEx extends OSBaseReq {
    public String token;
    public String user_name;
    public int app_id;

    /** Base URL replacing the configured server; transient, so it is neither sent nor signed. */
    private transient String domain;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
