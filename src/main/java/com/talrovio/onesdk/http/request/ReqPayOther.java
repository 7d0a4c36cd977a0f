/*
 * Adds the server's order id and an extend text to the common fields; set both before setSign so
 * the signature covers them.
 */
package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * POST a non-native payment of an order created on the server.
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "pay/other", builder = BaseParamsBuilder.class)
public class ReqPayOther extends OSBaseReq {
    public String order_id;
    public String extend;
}
