/*
 * Parameters of the can-pay check, sent to path "pay/can_pay" under the aas_url base URL. All
 * values are text, and setSign signs them as they are at that moment, so a field changed
 * afterwards needs another setSign.
 */
package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

@HttpRequest(host = AasBaseParamsBuilder.SERVER_AAS, path = "pay/can_pay", builder = AasBaseParamsBuilder.class)
public class ReqCanPayParams extends RequestParams {

    public String app_id;
    public String level;
    public String user_id;
    // Price in fen (cents).
    public String amount;
    public String sdk;
    private String sign;

    /**
     * Call after every field is set; see AasBaseParamsBuilder.sign.
     */
    public void setSign() {
        sign = AasBaseParamsBuilder.sign(getFieldParams());
    }
}
