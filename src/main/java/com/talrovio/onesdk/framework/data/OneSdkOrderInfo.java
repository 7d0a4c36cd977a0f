/*
 * Plain bean of the three values reported to the game after a successful payment; the getters and
 * setters copy fields unchanged with no checks, so unset text stays null and an unset price stays
 * 0.
 */
package com.talrovio.onesdk.framework.data;

/**
 * Order data sent to the game with a successful payment: {"order_id", "price", "real_id"}.
 */
public class OneSdkOrderInfo {

    private String order_id;
    // In fen, as the server's order amount.
    private int price;
    private String real_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getReal_id() {
        return real_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }
}
