package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * GET the anti-addiction switches (login/pay real name and addiction checks).
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "aas/switch", builder = BaseParamsBuilder.class)
public class ReqGetAasSwitch extends OSBaseReq {
}
