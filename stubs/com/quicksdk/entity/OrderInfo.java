// Stand-in for the channel SDK's order (com.quicksdk.entity.OrderInfo): amount and price in yuan.
package com.quicksdk.entity;

/**
 * Keeps the order id and amount; the other values are taken but not kept, as nothing reads them.
 */
public class OrderInfo {

    private String cpOrderID;
    private double amount;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsName(String goodsName) {
    }

    public void setGoodsDesc(String goodsDesc) {
    }

    public void setGoodsID(String goodsID) {
    }

    public void setCount(int count) {
    }

    public void setPrice(double price) {
    }
}
