/*
 * Builds the password-recovery request body: the account, a code, the new password and the login
 * type's numeric code under keys a to d. It is send-only; fromJson does nothing.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.enums.LoginType;
import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码数据模型
 *
 */
public class FindPasswordRequest implements JsonModel {

    public static final String TAG = "FindPassword";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    public final String keyAccount = "a";
    public String account;

    public final String keyCode = "b";
    public String code;

    public final String keyPassword = "c";
    public String password;

    public final String keyLoginType = "d";
    public LoginType loginType;

    public FindPasswordRequest(String account, String code, String password, LoginType type) {
        this.account = account;
        this.code = code;
        this.password = password;
        this.loginType = type;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            json.put(keyAccount, this.account);
            json.put(keyCode, this.code);
            json.put(keyPassword, this.password);
            // A null login type is sent as 0, the same number as LoginType.NULL.
            json.put(keyLoginType, null == this.loginType ? 0 : this.loginType.getCode());

            return json;
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the method returns null, so
            // callers must handle a null body.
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
