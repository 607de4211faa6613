/*
 * Builds the password-change request body: account, old password and new password under keys a to
 * c, all fixed at construction. It is send-only, since fromJson ignores its input.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码数据模型
 *
 */
public class UpdatePasswordRequest implements JsonModel {

    public static final String TAG = "UpdatePwd";

    public final String keyAccount = "a";
    public String account;

    public final String keyOldPassword = "b";
    public String oldPassword;

    public final String keyNewPassword = "c";
    public String newPassword;

    public UpdatePasswordRequest(String account, String oldPassword, String newPassword) {
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            // A null argument makes put drop that key, so the server sees it missing rather than
            // null.
            json.put(keyAccount, this.account);
            json.put(keyOldPassword, this.oldPassword);
            json.put(keyNewPassword, this.newPassword);

            return json;
        } catch (JSONException e) {
            // On a JSONException the trace is printed and null is returned.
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
