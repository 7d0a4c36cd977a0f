/*
 * Holds the sign and user_id text of a lovesdk verify answer, through plain getters and setters
 * with no checking or decoding.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * lovesdk verify answer.
 */
public class OSLoveSDKLoginBean {
    private String sign;
    private String user_id;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
