/*
 * Read side of the charge order. fromJson copies keys a to i of the reply's PayOrder section into
 * strings, and the getters expose them unchanged.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * The order the server made for a charge (section "PayOrder" of the GET_CHARGE reply): its id and
 * where and how it is paid.
 */
public class PayOrder implements JsonModel {

    /**
     * An instance field rather than a constant. It serves both as the reply key read in fromJson
     * and as the type name.
     */
    public final String typeName = "PayOrder";

    public String orderId;
    public String productId;
    /** 支付页地址，wapReqBody 非空时以 POST 提交 */
    public String wapUrl;
    public String wapReqBody;
    public String referer;
    /** 支付方式14使用的支付地址 */
    public String payUrl;
    /** 渠道SDK支付参数 */
    public String chargeUrl;
    public String timestamp;
    public String sign;

    @Override
    public void fromJson(JSONObject json) {
        // Without a PayOrder section every field keeps its previous value, which is null on a
        // fresh instance.
        JSONObject order = json == null ? null : json.optJSONObject(typeName);
        if (order == null) {
            return;
        }
        // optString turns a missing key into the empty string, so after a successful parse callers
        // should test for emptiness, not null.
        orderId = order.optString("a");
        productId = order.optString("b");
        wapUrl = order.optString("c");
        wapReqBody = order.optString("d");
        referer = order.optString("e");
        payUrl = order.optString("f");
        chargeUrl = order.optString("g");
        timestamp = order.optString("h");
        sign = order.optString("i");
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public String getWapReqBody() {
        return wapReqBody;
    }

    public String getReferer() {
        return referer;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Only the id and the page address are printed; the sign and the other fields are left
        // out.
        return "PayOrder(orderId=" + orderId + ", wapUrl=" + wapUrl + ")";
    }
}
