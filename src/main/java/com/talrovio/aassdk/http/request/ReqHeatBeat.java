/*
 * Parameters of one heartbeat at path "heartbeat". The fields are private and are set one by one
 * through the setters, after which setSign signs them, so setSign must be the last call. Because
 * seq and timestamp change on every beat, each heartbeat carries its own sign.
 */
package com.talrovio.aassdk.http.request;

import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;

@HttpRequest(host = AasBaseParamsBuilder.SERVER_AAS, path = "heartbeat", builder = AasBaseParamsBuilder.class)
public class ReqHeatBeat extends RequestParams {

    private String app_id;
    private String user_id;
    private String level;
    private String sdk_id;
    private String is_guest;
    // The seq of the last heartbeat answer, "0" at the start.
    private String seq;
    // Whole seconds.
    private String timestamp;
    /**
     * There is no setter for this field; only setSign writes it.
     */
    private String sign;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSdk_id(String sdk_id) {
        this.sdk_id = sdk_id;
    }

    public void setIs_guest(String is_guest) {
        this.is_guest = is_guest;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Call after every field is set; see AasBaseParamsBuilder.sign.
     */
    public void setSign() {
        sign = AasBaseParamsBuilder.sign(getFieldParams());
    }
}
