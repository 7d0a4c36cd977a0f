package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

import java.util.HashMap;
import java.util.Map;

@HttpRequest(host = AasBaseParamsBuilder.SERVER_AAS, path = "real_name/query", builder = AasBaseParamsBuilder.class)
public class ReqQueRealNameParams extends RequestParams {

    public String app_id;
    public String user_id;
    public String is_guest;
    public String sdk_id;
    public String sdk;
    private String sign;

    /**
     * Call after every field is set; see AasBaseParamsBuilder.sign.
     */
    public void setSign() {
        Map<String, String> p = new HashMap<>();
        p.put("app_id", app_id);
        p.put("user_id", user_id);
        p.put("is_guest", is_guest);
        p.put("sdk_id", sdk_id);
        p.put("sdk", sdk);
        sign = AasBaseParamsBuilder.sign(p);
    }
}
