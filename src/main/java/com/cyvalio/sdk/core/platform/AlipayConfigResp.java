/*
 * Parses the same shape as the auth result response but unwraps it from the "ThirdAuthResp" key:
 * fromJson finds that nested object through getTypeName and copies key "a" into alipayConfigStr.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayConfigResp implements JsonModel{
    public static final String RESP_NAME="ThirdAuthResp";
    public final String keyAlipayConfigStr = "a";

    public String alipayConfigStr;


    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        // getTypeName supplies the wrapper key, so changing RESP_NAME changes which part of the
        // payload is read.
        JSONObject obj = (JSONObject) object.opt(getTypeName());
        if (obj==null) return;
        try {
            // If the value can't be read as a string, the JSONException is printed and the field
            // keeps its earlier value.
            alipayConfigStr = obj.isNull(keyAlipayConfigStr)? null: obj.getString(keyAlipayConfigStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return RESP_NAME;
    }

    public String getAlipayConfigStr() {
        return alipayConfigStr;
    }

    @Override
    public String toString() {
        return "(" +
                "alipayConfigStr=" + alipayConfigStr +
                ")";
    }

    public void setAlipayConfigStr(String alipayConfigStr) {
        this.alipayConfigStr = alipayConfigStr;
    }
}
