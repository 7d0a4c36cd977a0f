/*
 * Order-creation answer read after ReqSDKOrderParams. order_id and real_pid identify the order,
 * amount is the server's price as an int, and resp_extra stays raw text for the web-payment path
 * to parse.
 */
package com.talrovio.onesdk.http.response.bean;

/**
 * Created order. amount is in fen; resp_extra is JSON text whose "u" is a web-payment URL.
 */
public class OSCreateOrderBean {
    private String order_id;
    private int amount;
    private String real_pid;
    private String resp_extra;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getReal_pid() {
        return real_pid;
    }

    public void setReal_pid(String real_pid) {
        this.real_pid = real_pid;
    }

    public String getResp_extra() {
        return resp_extra;
    }

    public void setResp_extra(String resp_extra) {
        this.resp_extra = resp_extra;
    }
}
