package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * POST login verify of a channel user; the answer carries the osdk_ticket.
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "login/verify", builder = BaseParamsBuilder.class)
public class ReqLoginVerify extends OSBaseReq {
    /** Channel user id. */
    public String user_id;
    /** Token built by PlatformHttp.generateToken. */
    public String token;
    /** Base64 of the login transfer params. */
    public String data;
}
