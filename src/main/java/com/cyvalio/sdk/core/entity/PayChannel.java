/*
 * Holds one pay channel parsed from a JSON object whose keys are the letters a to h. toJson
 * returns null, so the object is only read and never written back. The selected flag lives outside
 * the JSON and is toggled by callers.
 */
package com.cyvalio.sdk.core.entity;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * One way to pay in the pay list: its pay type id, texts, price and whether it is chosen.
 */
public class PayChannel implements JsonModel {

    /** 支付方式id */
    public int payType;
    public String productName;
    /** 该方式下的支付价格 */
    public double price;
    public double amount;
    public String title;
    /** 提示文案，HTML */
    public String hint;
    /** "1": 已选优惠时不可用余额支付 */
    public String couponFlag;
    public String voucherId;
    /**
     * Never read from JSON. It changes only through setSelected and starts as false.
     */
    public boolean selected;

    @Override
    public void fromJson(JSONObject json) {
        // A null object returns at once and leaves every field at its Java default: 0, 0.0, null
        // or false.
        if (json == null) {
            return;
        }
        // optInt returns 0 when "a" is missing or not numeric, so such a channel gets payType 0.
        payType = json.optInt("a");
        // With org.json, optString gives an empty string, not null, for a missing key. This holds
        // for all the text fields below.
        productName = json.optString("b");
        // Missing or non-numeric "c" and "d" both become 0.0, so price and amount are never NaN
        // from a missing key.
        price = json.optDouble("c", 0);
        amount = json.optDouble("d", 0);
        title = json.optString("e");
        hint = json.optString("f");
        couponFlag = json.optString("g");
        voucherId = json.optString("h");
    }

    @Override
    public JSONObject toJson() {
        // No serialisation is done, so callers of toJson get null.
        return null;
    }

    @Override
    public String getTypeName() {
        return "PayChannel";
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getCouponFlag() {
        return couponFlag;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
