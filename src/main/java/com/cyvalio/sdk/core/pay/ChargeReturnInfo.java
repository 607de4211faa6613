/*
 * Outgoing-only report: the setters fill in the channel's answer for one order, toJson writes it
 * under keys a to f, and fromJson reads nothing back.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a payment channel answered for an order, reported to RETURN_CHARGERESULT (section
 * "ChargeReturnInfo").
 */
public class ChargeReturnInfo implements JsonModel {

    /**
     * The order the channel answered for, sent as key a.
     */
    public String orderId;
    /** 支付方式 */
    public int payType;
    /** "0"/"success" 成功，"-1"/"failed" 失败 */
    public String status;
    /** 渠道返回的原始结果 */
    public String result;
    /**
     * The channel's own result code and text, sent as e and f beside the raw result in d.
     */
    public String code;
    public String description;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null string fields are dropped by put, so only payType (b) is always present, as 0
            // when it was never set.
            json.put("a", orderId);
            json.put("b", payType);
            json.put("c", status);
            json.put("d", result);
            json.put("e", code);
            json.put("f", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return "ChargeReturnInfo";
    }
}
