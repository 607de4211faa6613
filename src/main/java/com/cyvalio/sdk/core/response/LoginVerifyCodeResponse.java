/*
 * Reads a verify code from key "a" of the object nested under "LoginVerifyCode"; a missing "a"
 * gives an empty string.
 */
package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

public class LoginVerifyCodeResponse implements JsonModel{

    public final String KEY_LOGIN_VERIFY_CODE = "LoginVerifyCode";

    public String verifyCode = "";

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (null == jsonObject) return;
        // This local shadows the verifyCode field; only the field is assigned below. A missing
        // block leaves the field unchanged.
        JSONObject verifyCode = (JSONObject) jsonObject.opt(getTypeName());
        if (verifyCode != null) {
            this.verifyCode = verifyCode.optString("a", "");
        }

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return KEY_LOGIN_VERIFY_CODE;
    }
}
