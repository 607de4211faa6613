/*
 * Outgoing-only section: the setters fill two strings that toJson writes under keys a and b, and
 * fromJson reads nothing back.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra order parameters sent with a charge order (section "AppParams"): a the goods id, b the
 * channel's code (type 10 sends an empty one).
 */
public class AppParams implements JsonModel {

    public String goodsId;
    public String code;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key for a null value, so an unset goods id or code is
            // left out of the object rather than sent as null.
            json.put("a", goodsId);
            json.put("b", code);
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
        return "AppParams";
    }
}
