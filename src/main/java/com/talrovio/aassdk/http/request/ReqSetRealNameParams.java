/*
 * Parameters of the real-name submission at path "real_name/submit", carrying the name and ID card
 * number as text. setSign must follow the last field write, because version and is_second are
 * among the signed values.
 */
package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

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
        sign = AasBaseParamsBuilder.sign(getFieldParams());
    }
}
