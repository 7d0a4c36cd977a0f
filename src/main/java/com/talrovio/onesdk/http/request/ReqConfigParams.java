package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * GET config: urls, privacy policy version and text, splash control.
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "config", builder = BaseParamsBuilder.class)
public class ReqConfigParams extends OSBaseReq {
    /** Privacy policy version the user agreed to ("0" when none). */
    public String pp_v;
    /** "true" asks for the policy text. */
    public String need_pp;
}
