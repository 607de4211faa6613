/*
 * Carries one exchange-fee string both ways: toJson writes it under key "a", and fromJson reads it
 * back from the same key of a flat object with no wrapper.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagExchange implements JsonModel{
    public final String keyExchangeFee = "a";

    public String exchangeFee; //兑换手续费类型

    public void setExchangeFee(String exchangeFee) {
        this.exchangeFee = exchangeFee;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            // In org.json, putting a null value removes the key, so a null exchangeFee gives an
            // empty object, which fromJson turns back into null.
            obj.put(keyExchangeFee,exchangeFee);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        try {
            exchangeFee = object.isNull(keyExchangeFee)? null:object.getString(keyExchangeFee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "GiftBagExchange";
    }

    public String getExchangeFee() {
        return exchangeFee;
    }

    @Override
    public String toString() {
        return "GiftBagExchange{" +
                "exchangeFee='" + exchangeFee + '\'' +
                '}';
    }
}
