/*
 * A mutable bean in which every field starts as null or zero and is filled in by the game through
 * the setters. Nothing here checks that the ids are present or that amount and count are positive.
 * The amount is a double, so a price such as 0.1 is held as the nearest binary value, not exactly.
 */
package com.cyvalio.sdk.entity;

import java.io.Serializable;

/**
 * The game's order for SdkManager.pay: the goods, the amount to charge, and the game's own order
 * id and callback data, which the SDK passes through to the server. Serializable so that it can
 * travel in an Intent to the pay screen.
 */
public class OrderInfo implements Serializable {

    private String goodsID;
    private String goodsName;
    private double amount;
    private int count;
    /**
     * cpOrderID and callBackInfo are only stored here; no method in this class reads or changes
     * them.
     */
    private String cpOrderID;
    private String callBackInfo;

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }
}
