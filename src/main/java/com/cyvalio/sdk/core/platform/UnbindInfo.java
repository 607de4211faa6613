/*
 * Reads the account details returned after an unbind into three strings, each "" when its key is
 * missing.
 */
package com.cyvalio.sdk.core.platform;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONObject;

/**
 * Account the server hands back after an unbind. flag "1" means it can be offered for one-key
 * login with account and password. Read-only: toJson returns null.
 */
public class UnbindInfo implements JsonModel {
    public final String keyAccount = "a"; //账号
    public final String keyPassword = "b"; //密码
    public final String keyFlag = "c"; //一键登录标识

    public String account;
    public String password;
    public String flag;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        // A null object leaves all three fields null, so flag may be null if fromJson got null or
        // was never called.
        account = object.optString(keyAccount, "");
        password = object.optString(keyPassword, "");
        flag = object.optString(keyFlag, "");
    }

    @Override
    public String getTypeName() {
        return "UnbindInfo";
    }
}
