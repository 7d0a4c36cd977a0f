/*
 * Order-creation request: the game's product, price, role and server fields on top of OSBaseReq's
 * common and device fields. Callers fill it through the setters and sign it, and may then still
 * set v and server_open_time, which isSigned leaves out. The int fields amount, channel_id and v
 * can't be null, so they are always sent, as 0 when unset.
 */
package com.talrovio.onesdk.http.request;

import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.onesdk.http.BaseParamsBuilder;

/**
 * POST create order. The answer carries order_id, amount, real_pid and, for web payment,
 * resp_extra.
 */
@HttpRequest(host = BaseParamsBuilder.SERVER_A, path = "order/create", builder = BaseParamsBuilder.class)
public class ReqSDKOrderParams extends OSBaseReq {
    /** Price in fen. */
    private int amount;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String point_rate;
    private String custom_data;
    private int channel_id;
    private String version;
    private String uuid;
    private String sdk_uuid;
    private String server_id;
    private String role_id;
    private String server_open_time;
    /** Request version; callers raise it after signing, so it is not signed. */
    private int v;

    public ReqSDKOrderParams() {
    }

    /**
     * v and server_open_time are set after setSign by the order paths, so they stay out of the
     * signature.
     */
    @Override
    protected boolean isSigned(String fieldName) {
        // Example: with amount=600, server_open_time="5" and v=2, the signing source holds
        // "amount=600" but neither server_open_time nor v, so setting those two after setSign
        // keeps the signature valid. sign itself stays excluded through super.
        return super.isSigned(fieldName) && !"v".equals(fieldName) && !"server_open_time".equals(fieldName);
    }

    public void setAmount(int amount) {
        // There is no range check; the value goes out as given, in fen, e.g. 6.00 yuan is 600.
        this.amount = amount;
    }

    public void setProductId(String productId) {
        this.product_id = productId;
    }

    public void setProductName(String productName) {
        this.product_name = productName;
    }

    public String getProductName() {
        return product_name;
    }

    public void setProductDesc(String productDesc) {
        this.product_desc = productDesc;
    }

    public String getProductDesc() {
        return product_desc;
    }

    public void setPointRate(String pointRate) {
        this.point_rate = pointRate;
    }

    public String getPointRate() {
        return point_rate;
    }

    public void setCustomData(String customData) {
        this.custom_data = customData;
    }

    public void setChannelId(int channelId) {
        this.channel_id = channelId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSdk_uuid(String sdk_uuid) {
        this.sdk_uuid = sdk_uuid;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setServer_open_time(String server_open_time) {
        this.server_open_time = server_open_time;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getV() {
        return v;
    }
}
