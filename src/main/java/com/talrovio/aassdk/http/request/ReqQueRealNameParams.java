/*
 * Parameters of the real-name query at path "real_name/query", for a user or a guest. setSign must
 * follow the last field write, since the sign is computed from the values present at that moment.
 */
package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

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
        sign = AasBaseParamsBuilder.sign(getFieldParams());
    }
}
