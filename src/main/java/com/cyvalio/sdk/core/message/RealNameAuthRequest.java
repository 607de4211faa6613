/*
 * Carries a real name and ID card number both ways: toJson writes a flat object under keys a and
 * b, while fromJson expects them nested under "RealNameAuth".
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证参数
 *
 */
public class RealNameAuthRequest implements JsonModel {

    public static final String TAG = "RealNameAuth";

    /** 姓名/真实姓名/中文姓名 */
    public String keyRealName = "a";
    public String realName;

    /** 身份证号码 */
    public String keyIdCard = "b";
    public String idCard;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Null values make put drop the key, so unset fields are absent rather than sent as
            // null.
            json.put(keyRealName, this.realName);
            json.put(keyIdCard, this.idCard);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (null == json) {
            return;
        }

        // A missing nested object leaves both fields untouched; missing keys inside it become
        // empty strings.
        JSONObject item = (JSONObject) json.opt(getTypeName());
        if (null != item) {
            this.realName = item.optString(keyRealName, "");
            this.idCard = item.optString(keyIdCard, "");

        }
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
