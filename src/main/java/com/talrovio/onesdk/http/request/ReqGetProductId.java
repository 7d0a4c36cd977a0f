package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * GET the product id the server assigns to this game; the answer's data is the id text.
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "product/id", builder = BaseParamsBuilder.class)
public class ReqGetProductId extends OSBaseReq {
}
