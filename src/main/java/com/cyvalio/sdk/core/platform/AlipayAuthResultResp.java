/*
 * Reads a response whose payload sits under the "ThirdAuthResultResp" key of the incoming object
 * and keeps its single string field, which a getter and a setter expose.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAuthResultResp implements JsonModel{
    public static final String RESULT_NAME = "ThirdAuthResultResp";
    public final String keyAlipayConfigStr = "a";

    public String alipayConfigStr;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null){
            return;
        }
        // opt returns null when the wrapper key is absent, so a top-level object without
        // "ThirdAuthResultResp" leaves alipayConfigStr as it was.
        JSONObject obj = (JSONObject) object.opt(getTypeName());
        if (obj==null)return;

        try {
            // A missing key and a JSON null both give null here; getString runs only when a value
            // is present.
            alipayConfigStr = obj.isNull(keyAlipayConfigStr)? null:obj.getString(keyAlipayConfigStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return RESULT_NAME;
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
