package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

import java.util.HashMap;
import java.util.Map;

@HttpRequest(host = AasBaseParamsBuilder.SERVER_AAS, path = "real_name/submit", builder = AasBaseParamsBuilder.class)
public class ReqSetRealNameParams extends RequestParams {

    public String app_id;
    public String name;
    public String id_card;
    public String user_id;
    public String sdk;
    public String version;
    // Set only with version "1".
    public String is_second;
    private String sign;

    /**
     * Call after every field is set; see AasBaseParamsBuilder.sign.
     */
    public void setSign() {
        Map<String, String> p = new HashMap<>();
        p.put("app_id", app_id);
        p.put("name", name);
        p.put("id_card", id_card);
        p.put("user_id", user_id);
        p.put("sdk", sdk);
        p.put("version", version);
        p.put("is_second", is_second);
        sign = AasBaseParamsBuilder.sign(p);
    }
}
