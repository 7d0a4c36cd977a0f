/*
 * Holds only the osdk_ticket text from the login verify answer, still Base64-encoded; the bean
 * does no decoding.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * Login verify answer. osdk_ticket is Base64 of the ticket JSON (user_id, sdk_uuid, uuid, aas_token, user_token, custom_data).
 */
public class OSLoginBean {
    private String osdk_ticket;

    public String getOsdk_ticket() {
        return osdk_ticket;
    }

    public void setOsdk_ticket(String osdk_ticket) {
        this.osdk_ticket = osdk_ticket;
    }
}
