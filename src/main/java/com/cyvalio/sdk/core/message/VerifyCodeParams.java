/*
 * Builds the request body for sending a verification code. It only serializes, so fromJson stays
 * empty and the fields are set by the constructor.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.enums2.AccountAction;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码数据模型: account the code is for ("" for login / find password), the phone or email
 * it goes to, what it is for and the login type (phone or email).
 */
public class VerifyCodeParams implements JsonModel {

    public static final String TAG = "VerifyCode";

    public final String keyAccount = "a";
    public String account;

    public final String keyTarget = "b";
    public String target;

    public final String keyAction = "c";
    public AccountAction action;

    public final String keyLoginType = "d";
    public LoginType loginType;

    public VerifyCodeParams(String account, String target, AccountAction action, LoginType loginType) {
        this.account = account;
        this.target = target;
        this.action = action;
        this.loginType = loginType;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // A null account or target is left out, since JSONObject.put with null removes the
            // key.
            json.put(keyAccount, this.account);
            json.put(keyTarget, this.target);
            // A null action or login type is sent as 0 rather than left out; otherwise the enum's
            // getCode value is sent.
            json.put(keyAction, null == this.action ? 0 : this.action.getCode());
            json.put(keyLoginType, null == this.loginType ? 0 : this.loginType.getCode());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getTypeName() {
        return TAG;
    }
}
