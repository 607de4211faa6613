/*
 * Wraps a redeem code as a one-key request body: toJson writes the code under key a, and fromJson
 * leaves the object unchanged.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeem code request, sent under "ExchangeCode".
 */
public class ExchangeCodeRequest implements JsonModel {
    public final String keyCode = "a"; //兑换码

    public String code;

    public ExchangeCodeRequest(String code) {
        this.code = code;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            // A null code makes put drop the key, so the result is an empty object.
            obj.put(keyCode, code);
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
    }

    @Override
    public String getTypeName() {
        return "ExchangeCode";
    }
}
