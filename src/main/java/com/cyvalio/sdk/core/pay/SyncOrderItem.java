/*
 * Works in both directions in order sync. The setters and toJson describe a local order with keys
 * a to e, and fromJson overwrites the same instance with the server's answer from keys a, b, d, f
 * and g. paymentId and extra are only sent; resultCode and currency are only received.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One local order in the order-sync query, and the server's answer for it: resultCode 1 means the
 * order is unknown or closed (delete it), status 3 means it is delivered.
 */
public class SyncOrderItem implements JsonModel {

    public String orderId;
    public double money;
    public int paymentId;
    public int status;
    public String extra;
    public int resultCode;
    public String currency;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", orderId);
            // A NaN or infinite money makes put throw. The exception is logged, and keys c to e
            // are never written.
            json.put("b", money);
            json.put("c", paymentId);
            json.put("d", status);
            json.put("e", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        orderId = json.optString("a");
        // A missing money reads as 0, and the server's figure replaces the local one.
        money = json.optDouble("b", 0);
        // A missing status or result code reads as 0, which is neither the delete code 1 nor the
        // delivered status 3.
        status = json.optInt("d");
        resultCode = json.optInt("f");
        currency = json.optString("g");
    }

    @Override
    public String getTypeName() {
        return "SyncOrder";
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    /** The amount paid, as the server answers it. */
    public double getAmount() {
        return money;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getCurrency() {
        return currency;
    }
}
