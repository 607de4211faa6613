/*
 * Builds the registration request body from account, password, phone and agreement flag, writing
 * each under keys a to d only when it is non-null and non-empty. It is send-only.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.model.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册请求参数
 *
 */
public class UserRegisterRequest implements JsonModel {

    public static final String TAG = "UserReg";

    public final String keyAccount = "a";
    public String account;

    public final String keyPassword = "b";
    public String password;

    public final String keyPhone = "c";
    public String phone;

    public final String keyAgreed = "d";
    /** 协议 1 同意 0 不同意 */
    public String agreed = "0";

    public UserRegisterRequest(String account, String password, String phone, boolean agreed) {
        this.account = account;
        this.password = password;
        this.phone = phone;
        // The agreement flag is stored as "1" or "0", so it is non-empty after construction and
        // key d is written unless the public field is changed.
        this.agreed = agreed ? "1" : "0";
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            // Unlike UserLoginRequest, no trim is applied: a value of " " is sent as is, while ""
            // and null are left out.
            if (null != this.account && !"".equals(this.account)) {
                json.put(keyAccount, this.account);
            }

            if (null != this.password && !"".equals(this.password)) {
                json.put(keyPassword, this.password);
            }

            if (null != this.phone && !"".equals(this.phone)) {
                json.put(keyPhone, this.phone);
            }

            if (null != this.agreed && !"".equals(this.agreed)) {
                json.put(keyAgreed, this.agreed);
            }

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
