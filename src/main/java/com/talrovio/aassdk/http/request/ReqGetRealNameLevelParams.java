/*
 * Parameters of the real-name level lookup at path "real_name/level": app id, age and sdk, all as
 * text. The sign covers only the values set before setSign, and an empty age is left out of it.
 */
package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

@HttpRequest(host = AasBaseParamsBuilder.SERVER_AAS, path = "real_name/level", builder = AasBaseParamsBuilder.class)
public class ReqGetRealNameLevelParams extends RequestParams {

    public String app_id;
    public String age;
    public String sdk;
    private String sign;

    /**
     * Call after every field is set; see AasBaseParamsBuilder.sign.
     */
    public void setSign() {
        sign = AasBaseParamsBuilder.sign(getFieldParams());
    }
}
